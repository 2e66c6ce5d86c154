/*
 * Builds the parameter maps for the survey report (POST) and detail (GET) requests and passes them
 * with a server type and URL to HttpBusinessBaseReq. The single instance is created on first
 * getInstance(), and its constructor may replace the static base URL and server type from
 * DnsManager. Results return only through the caller's BaseRequestCallBack.
 */
package com.xh.survey.viewmodel.network;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.dns.DnsManager;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class SurveyStuNetWork {

	/**
	 * Static and changed by the constructor, so both values depend on whether getInstance() has
	 * run.
	 */
	private static String SERVER_TYPE = CommonConstant.APP_SERVICE_ID;
	private static String SURVEY_STU_BASE_URL = "";

	/**
	 * These constants are fixed when the class loads, so they use the base URL value from that
	 * moment, not the one the constructor may set later.
	 */
	private static final String SURVEY_BASE_URL = SURVEY_STU_BASE_URL +"/api/v1/questionnaire";

	/**
	 * SurveyStuNetWork.getInstance().updateSurveyOption
	 */
	private static final String UPDATE_SURVEY = SURVEY_BASE_URL +"/report";

	/**
	 * SurveyStuNetWork.getInstance().selectSurvey
	 */

	private static final String SELECT_SURVEY = SURVEY_BASE_URL +"/detail";


	private static volatile SurveyStuNetWork instance;

	public static SurveyStuNetWork getInstance() {
		if (instance == null) {
			synchronized (SurveyStuNetWork.class) {
				if (instance == null) {
					instance = new SurveyStuNetWork();
				}
			}
		}
		return instance;
	}

	private SurveyStuNetWork() {
		// When DnsManager returns an address for this key, it becomes the base URL and the server
		// type is cleared; otherwise the defaults stay.
		String dnsIp = DnsManager.getInstance().getIp("\u5c0f\u8c03\u67e5");
		if (!TextUtils.isEmpty(dnsIp)) {
			SURVEY_STU_BASE_URL = dnsIp;
			SERVER_TYPE = "";
		}
	}

	/**
	 * Null strings are replaced by empty strings so the map never holds null values; index and
	 * userId are always sent as given.
	 */
	public <T> void updateSurveyOption(String classroomId,String desktopId, int index ,String questionnaireId,String stuName,long userId,
									   BaseRequestCallBack<T> callBack) {
		Map<String, Object> map = new HashMap<>();
		map.put("classroomId", classroomId == null ? "" : classroomId);
		map.put("desktopId", desktopId == null ? "" : desktopId);
		map.put("index", index);
		map.put("questionnaireId", questionnaireId == null ? "" : questionnaireId);
		map.put("stuName", stuName == null ? "" : stuName);
		map.put("userId", userId);
		HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.POST, SURVEY_STU_BASE_URL + UPDATE_SURVEY, map,
				false, callBack);
	}

	/**
	 * 获取问卷详情
	 */
	public <T> void selectSurvey(String desktopId,long userId,
									   BaseRequestCallBack<T> callBack) {
		Map<String, Object> map = new HashMap<>();
		// The role is always sent as 2 alongside the desktop and user ids.
		map.put("role",2);
		map.put("desktopId", desktopId == null ? "" : desktopId);
		map.put("userId", userId);
		Log.d("SurveyStuNetWork","selectSurvey: desktopId = "+desktopId+" userId = "+userId);
		HttpBusinessBaseReq.baseHttpMapRequest(SERVER_TYPE, HttpRequest.RequestMethod.GET, SURVEY_STU_BASE_URL + SELECT_SURVEY, map,
				false, callBack);
	}

}
