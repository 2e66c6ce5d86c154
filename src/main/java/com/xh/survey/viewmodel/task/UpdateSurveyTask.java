/*
 * Sends a student's chosen option for a survey and reports the outcome through one
 * OnUpdateListener kept in a static field. updateSurveyOption stores the listener and starts the
 * request. The callbacks read that field, so a newer call or clearAll changes or removes who hears
 * a pending result. On success the passed SurveyBean is updated in place. Every callback reports
 * an option index: the server's when it sends one, otherwise the one the caller passed.
 */
package com.xh.survey.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.surveystu.data.bean.SurveyBean;
import com.xh.survey.viewmodel.network.SurveyStuNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateSurveyTask {

    private static OnUpdateListener mUpdateListener;

    public static void clearAll() {
        mUpdateListener = null;
    }

    /**
     * 修改选项
     */
    public static void updateSurveyOption(String token, String surveyId, final int index, final SurveyBean surveyBean,
                                          String optionId, long studentId, final OnUpdateListener listener) {

        mUpdateListener = listener;
        // surveyBean must be non-null, since its survey id is read before the request starts; the
        // separate surveyId argument is sent alongside it.
        SurveyStuNetWork.getInstance().updateSurveyOption(token, surveyId, index, surveyBean.getSurveyId(), optionId, studentId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                Log.d("UpdateSurveyTask", "successCallBack: s = " + s);
                String message;
                boolean isSuc = false;
                // Starts as the caller's index, so the reported value falls back to it when the
                // response has no data object or does not parse at all.
                int optionIndex = index;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");
                    if (code == 200) {
                        message = "发送成功";
                        isSuc = true;
                        JSONObject data = JSONUtil.getJSONObject(jsonObject, "data");
                        if (data != null) {
                            optionIndex = JSONUtil.getInt(data, "optionIndex");
                        }
                        // The bean changes only on code 200. For example, sending index 2 and
                        // getting back data with optionIndex 3 stores and reports 3.
                        surveyBean.setOptionIndex(optionIndex);
                    } else {
                        message = JSONUtil.getString(jsonObject, "msg");
                    }
                    if (mUpdateListener != null) {
                        mUpdateListener.onResult(isSuc, message, optionIndex);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mUpdateListener != null) {
                        mUpdateListener.onResult(false, "解析异常", optionIndex);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errorInfo) {
                Log.d("UpdateSurveyTask", "failedCallBack: code = " + code + " msg = " + errorInfo);
                if (mUpdateListener != null) {
                    mUpdateListener.onResult(false, errorInfo, index);
                }
            }
        });
    }

    public interface OnUpdateListener {
        void onResult(boolean isSuc, String message, int index);
    }

}
