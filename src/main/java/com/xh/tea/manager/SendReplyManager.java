/*
 * Posts a TeacherReplyReqBean to /api/v1/question/reply through the shared business request helper
 * and unwraps the response. A delivered response with code 200 gives the observer the per-answer
 * list. Any other code, or a transport failure, goes to failedCallBack.
 */
package com.xh.tea.manager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;

import java.util.List;

/**
 * Sends the teacher's marks of students' answers; the observer hears per student whether the
 * answer counts as marked.
 */
public class SendReplyManager {
    private static final String TAG = "SendReplyManager";
    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static SendReplyManager instance;

    public static SendReplyManager getInstance() {
        if (instance == null) {
            instance = new SendReplyManager();
        }
        return instance;
    }

    private SendReplyManager() {
    }

    public void sendReply(TeacherReplyReqBean reqBean, SendReplyResultObserver observer) {
        HLog.d(TAG, "发送批改: 请求url=/api/v1/question/reply 参数=" + reqBean);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/question/reply", reqBean,
                new BaseRequestCallBack<CorrectAnswerResBean>() {
                    @Override
                    public void successCallBack(CorrectAnswerResBean bean) {
                        // A response that arrives with a non-200 code is passed on with the
                        // server's code and msg, and skips the shared error handling.
                        if (bean.getCode() == 200) {
                            observer.successCallBack(bean.getData());
                        } else {
                            observer.failedCallBack(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Transport failures first go through the shared error handler, with this
                        // request's message from getHttpMsg(), and only then reach the observer.
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                        observer.failedCallBack(code, msg);
                    }
                });
    }

    public interface SendReplyResultObserver {
        void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeanList);

        void failedCallBack(int code, String msg);
    }
}
