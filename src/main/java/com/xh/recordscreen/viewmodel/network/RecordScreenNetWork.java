/*
 * Holds the server addresses for the screen-record calls. init picks a base address from the
 * signed-in user's environment value and joins it to each path template. The getters hand those
 * templates, each with two %s slots, to the task classes, which fill in user and classroom with
 * String.format. Only getListUrl calls init on its own, so the report, save and status getters
 * return null until init or getListUrl has run once. The cloud-recording constants are fixed when
 * the class loads and keep their angle-bracket placeholders.
 */
package com.xh.recordscreen.viewmodel.network;

import com.xh.common.util.Utils;
import com.xh.recordscreen.ScreenRecordManager;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import frame.utils.MLog;

public class RecordScreenNetWork {
    private static final String   TAG = "RecordScreenNetWork";
    private static       String   PARENT_TAG         = ScreenRecordManager.PARENT_TAG;

    private static final String BASE_URL        = "https://api.agoraio.cn";
    private static final String BASE_URL_TEST        = "http://192.168.80.223:9026/";

    private static final String REPORT_URL_BASE        = "api/v1/users/%s/classrooms/%s/";
    private static final String PRE_REPORT_BASE_URL        = "http://record-staging.example/";
    private static final String REPORT_PRODUCTION_BASE_URL        = "http://record.example/";
    private static String reportUrl               ;

    private static final String SAVE_URL_BASE        = "api/v1/users/%s/classrooms/%s/saveMedia";
    private static  String  saveUrl;


    private static final String LIST_URL_BASE        = "api/v1/users/%s/classrooms/%s/";
    private static  String  listUrl;

    private static final String STATUS_URL_BASE        = "api/v2/users/%s/classrooms/%s/";
    private static  String  statusUrl;



    /**
     * Each of these keeps <appid>, <resourceid> and <sid> as literal text; nothing in this class
     * replaces them.
     */
    public static final String START_URL = BASE_URL

            + "/v1/apps/<appid>/cloud_recording/resourceid/<resourceid>/mode/mix/start";

    public static final String ACQUIRE  = BASE_URL
            + "/v1/apps/<appid>/cloud_recording/acquire";

    public static final String QUERY_URL = BASE_URL
            + "/v1/apps/<appid>/cloud_recording/resourceid/<resourceid>/sid/<sid>/mode/mix/query";

    public static final String STOP_URL = BASE_URL
            + "/v1/apps/<appid>/cloud_recording/resourceid/<resourceid>/sid/<sid>/mode/mix/stop";

    public static final String SAVE_DOMAIN_NAME = "http://media.example/";



    public static void init(){
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());

        // If there is no user, or the environment value is anything other than the two checked
        // below, the test base is kept.
        String baseIp = BASE_URL_TEST;

        if (user!=null && user.getEnvironment()==1){
            //线上
            baseIp = REPORT_PRODUCTION_BASE_URL;

        }else   if (user!=null && user.getEnvironment()==4){
            //预发布
            baseIp = PRE_REPORT_BASE_URL;
        }


        MLog.d(PARENT_TAG,TAG,  "init: baseIp = "+baseIp );



        // Each template gets two %s slots, user first and then classroom. For example, reportUrl
        // becomes base + api/v1/users/%s/classrooms/%s/. listUrl gets the same text, and the
        // callers differ only in using POST or GET.
        reportUrl = baseIp + REPORT_URL_BASE;


        saveUrl = baseIp + SAVE_URL_BASE;



        listUrl = baseIp + LIST_URL_BASE;


        statusUrl = baseIp + STATUS_URL_BASE;


    }


    public static String getReportUrl() {
        return reportUrl;
    }


    public static String getSaveUrl() {
        return saveUrl;
    }

    public static String getListUrl() {
        // The lazy init is done here alone; the other getters do not check for null.
        if (listUrl==null){
            init();
        }
        return listUrl;
    }

    public static String getStatusUrl() {
        return statusUrl;
    }
}
