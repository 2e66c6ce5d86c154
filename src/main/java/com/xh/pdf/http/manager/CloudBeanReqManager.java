package com.xh.pdf.http.manager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.pdf.http.bean.res.CloudBeanDetailResBean;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the cloud-bean (pdf homework) screens.
 */
public class CloudBeanReqManager {
    private static final String TAG = "CloudBeanReqManager";
    private static CloudBeanReqManager instance;

    public static CloudBeanReqManager getInstance() {
        if (instance == null) {
            instance = new CloudBeanReqManager();
        }
        return instance;
    }

    private CloudBeanReqManager() {
    }

    private static String studentTaskUrl(String taskId) {
        return "/api/v4/cloudBean/students/" + StudentClassRoomConfig.getInstance().getStudentId() + "/tasks/" + taskId;
    }

    /**
     * The task and the student's own homework in it.
     */
    public void getStudentHomework(String taskId, CloudBeanCallBack<CloudBeanDetailResBean> callBack) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, studentTaskUrl(taskId), null,
                new DetailCallBack(callBack));
    }

    /**
     * Hands in the strokes at answerUrl; force when the teacher collects the homework.
     */
    public void submitHomework(String taskId, String answerUrl, boolean force, CloudBeanCallBack<CloudBeanDetailResBean> callBack) {
        Map<String, Object> body = new HashMap<>();
        body.put("answer", answerUrl);
        body.put("force", force);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, studentTaskUrl(taskId) + "/answer", body,
                new DetailCallBack(callBack));
    }

    /**
     * Answers with the bean when the backend says 200, else with its code and message.
     */
    private static class DetailCallBack extends BaseRequestCallBack<CloudBeanDetailResBean> {
        private final CloudBeanCallBack<CloudBeanDetailResBean> callBack;

        DetailCallBack(CloudBeanCallBack<CloudBeanDetailResBean> callBack) {
            this.callBack = callBack;
        }

        @Override
        public void successCallBack(CloudBeanDetailResBean res) {
            if (res.getCode() == 200) {
                callBack.onSuccess(res);
            } else {
                HLog.d(TAG, "request refused: " + res);
                callBack.onFails(res.getCode(), res.getMsg());
            }
        }

        @Override
        public void failedCallBack(int code, String msg) {
            callBack.onFails(code, msg);
        }
    }

    public interface CloudBeanCallBack<T> {
        void onSuccess(T res);

        void onFails(int errorCode, String errorMsg);
    }
}
