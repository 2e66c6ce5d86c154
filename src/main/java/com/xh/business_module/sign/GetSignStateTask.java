/*
 * Asks the server with a GET whether a sign-in task has finished, and turns the reply into one
 * listener call: onGetSuccess with the finished flag, or onGetFailed with a code and message.
 */
package com.xh.business_module.sign;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * 查询签到任务是否已结束（学生点开签到任务时）
 */
public class GetSignStateTask {
    private static final GetSignStateTask instance = new GetSignStateTask();

    public interface SignStateListener {
        /**
         * @param status true 签到已结束
         */
        void onGetSuccess(boolean status);

        void onGetFailed(int errorCode, String errorMsg);
    }

    public static GetSignStateTask getInstance() {
        return instance;
    }

    public void getSignStateTask(String taskId, SignStateListener listener) {
        // taskId goes into the path as given and the student id into the query, so task t1 for
        // student 42 gives /api/v1/sign/tasks/t1/state?userId=42.
        String url = String.format(Locale.getDefault(), "/api/v1/sign/tasks/%s/state?userId=%d", taskId,
                StudentClassRoomConfig.getInstance().getStudentId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<SignStateResBean>() {
            @Override
            public void successCallBack(SignStateResBean response) {
                // A transport success still counts as a failure unless the body code is 200 and
                // data is present; in that case the body's own code and msg go to onGetFailed.
                if (response.code == 200 && response.data != null) {
                    listener.onGetSuccess(response.data.finished);
                } else {
                    listener.onGetFailed(response.code, response.msg);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Transport failures pass their code and message straight through.
                listener.onGetFailed(code, msg);
            }
        });
    }

    private static class SignStateResBean {
        int code;
        String msg;
        StateBean data;
    }

    private static class StateBean {
        boolean finished;
    }
}
