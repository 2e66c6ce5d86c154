/*
 * Fetches a student's survey over the network and reports the outcome through one
 * OnSelectSurveyListener kept in a static field. selectSurvey stores the listener and starts the
 * request. The callbacks read the static field, not the argument, so a later selectSurvey call
 * sends a pending result to the newer listener, and clearAll drops it so no result is delivered.
 * Every outcome reaches the listener as onResult with a success flag and a message, and a
 * SurveyBean is passed only on the success path.
 */
package com.xh.survey.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.surveystu.data.bean.SurveyBean;
import com.xh.survey.viewmodel.network.SurveyStuNetWork;
import com.xh.surveystu.viewmodel.utils.ParseSurveyUtil;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSurveyTask {

    private static OnSelectSurveyListener mSelectSurveyListener;

    public static void clearAll() {
        mSelectSurveyListener = null;
    }

    /**
     * 获取调查
     */
    public static void selectSurvey(String token, long studentId, final OnSelectSurveyListener listener) {
        mSelectSurveyListener = listener;
        SurveyStuNetWork.getInstance().selectSurvey(token, studentId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                Log.d("SelectSurveyTask", "successCallBack: s = " + s);
                try {
                    SurveyBean surveyBean = null;
                    String message;
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");
                    // Only code 200 with a data object parses the survey. Code 200 without data
                    // falls through with a fixed failure message, and any other code passes the
                    // server's msg on.
                    if (code == 200) {
                        JSONObject data = JSONUtil.getJSONObject(jsonObject, "data");
                        if (data != null) {
                            surveyBean = ParseSurveyUtil.parseSurvey(data);
                            if (mSelectSurveyListener != null) {
                                mSelectSurveyListener.onResult(true, "获取数据成功", surveyBean);
                            }
                            // Returning here keeps the success path from also reaching the failure
                            // report below.
                            return;
                        }
                        message = "获取数据失败";
                    } else {
                        message = JSONUtil.getString(jsonObject, "msg");
                    }
                    if (mSelectSurveyListener != null) {
                        mSelectSurveyListener.onResult(false, message, surveyBean);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON reports failure with a fixed parse-error
                    // message and no bean.
                    e.printStackTrace();
                    if (mSelectSurveyListener != null) {
                        mSelectSurveyListener.onResult(false, "解析异常", null);
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String errorInfo) {
                if (mSelectSurveyListener != null) {
                    mSelectSurveyListener.onResult(false, errorInfo, null);
                }
            }
        });
    }


    public interface OnSelectSurveyListener {
        void onResult(boolean isSuc, String message, SurveyBean surveyBean);
    }

}
