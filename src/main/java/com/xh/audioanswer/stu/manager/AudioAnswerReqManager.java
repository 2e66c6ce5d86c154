/*
 * Sends the two HTTP requests of a student's audio answer: one starts the answer and one submits
 * it. Both go to classroom-scoped paths built from StudentClassRoomConfig. Each call stores the
 * caller's observer in one shared field and sends a POST through HttpBusinessBaseReq. It then
 * turns the response into onSuccess with the payload, or onFailed with a code and message. Both
 * calls run on the same lazily created single instance and share that observer field.
 */
package com.xh.audioanswer.stu.manager;

import com.xh.audioanswer.comm.bean.BaseResBean;
import com.xh.audioanswer.stu.bean.req.SubmitAnswerReqBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * 音频回答请求管理类
 */
public class AudioAnswerReqManager {

    private static final String TAG = "AudioAnswerReqManager";

    private static AudioAnswerReqManager instance;

    private AudioAnswerReqManager() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AudioAnswerReqManager getInstance() {
        if (instance == null) {
            instance = new AudioAnswerReqManager();
        }
        return instance;
    }


    public void startAudioAnswer(String audioAnswerId, IRequestResultObserver _IRequestResultObserver) {

        // The new observer replaces whatever an earlier start or submit call left here. The
        // callbacks read this field only when the response arrives, so a still-pending earlier
        // request reports to the newest observer.
        mIRequestResultObserver = _IRequestResultObserver;

        //学生开始回答的url
        String startAnswerUrl = "/api/v3/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s/students/%d/answer/start";
        // The slots are filled in the order teacher, classroom, desktop, answer, student. With
        // teacher 7, classroom c1, desktop d2, answer a3 and student 9, the path is
        // /api/v3/teachers/7/classrooms/c1/desktops/d2/voice_answers/a3/students/9/answer/start.
        String url = String.format(Locale.getDefault(), startAnswerUrl, StudentClassRoomConfig.getInstance().getTeacherId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig
                        .getInstance().getCurrentClassRoomDeskTopId(), audioAnswerId,
                StudentClassRoomConfig.getInstance().getStudentId());
        HLog.d(TAG, "学生开始回答 " + "请求url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST, url, "", new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                // A null response notifies no one. Code 200 passes getData to onSuccess, and any
                // other code passes the server's code and message to onFailed.
                if (null != resBean) {
                    if (resBean.getCode() == 200) {
                        HLog.d(TAG, "获取音答状态成功，resBean：" + resBean);
                        if (mIRequestResultObserver != null) {
                            mIRequestResultObserver.onSuccess(resBean.getData());
                        }
                    } else {
                        HLog.d(TAG, "获取音答状态失败，resBean：" + resBean);
                        if (mIRequestResultObserver != null) {
                            mIRequestResultObserver.onFailed(resBean.getCode(), resBean.getMsg());
                        }
                    }
                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                HLog.d(TAG, "获取音答状态失败，code：" + errCode + ",msg:" + errMsg);
                if (mIRequestResultObserver != null) {
                    mIRequestResultObserver.onFailed(errCode, errMsg);
                }
            }
        });
    }


    /**
     * 提交音频回答结果的请求
     *
     * @param audioAnswerId         音频回答id
     * @param _IRequestResultObserver 结果回调
     */
    public void submitAudioAnswer(String audioAnswerId, String submitAnswerReqBean, IRequestResultObserver _IRequestResultObserver) {
        mIRequestResultObserver = _IRequestResultObserver;

        // Same path as the start call without the trailing /start segment, filled from the same
        // configuration values in the same order.
        String submitAnswerUrl = "/api/v3/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s/students/%d/answer";
        String url = String.format(Locale.getDefault(), submitAnswerUrl, StudentClassRoomConfig.getInstance().getTeacherId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(), StudentClassRoomConfig
                        .getInstance().getCurrentClassRoomDeskTopId(), audioAnswerId,
                StudentClassRoomConfig.getInstance().getStudentId());
        HLog.d(TAG, "提交音答答案 " + "请求url: " + url);
        // Unlike the start call, which sends an empty string, this body is the answer string
        // wrapped in a SubmitAnswerReqBean.
        HttpBusinessBaseReq.baseHttpBusinessRequest("",
                HttpRequest.RequestMethod.POST, url, new SubmitAnswerReqBean(submitAnswerReqBean), new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                if (null != resBean) {
                    if (resBean.getCode() == 200) {
                        HLog.d(TAG, "提交音答答案成功，resBean：" + resBean);
                        if (mIRequestResultObserver != null) {
                            mIRequestResultObserver.onSuccess(resBean.getData());
                        }
                    } else {
                        HLog.d(TAG, "提交音答答案失败，resBean：" + resBean);
                        if (mIRequestResultObserver != null) {
                            mIRequestResultObserver.onFailed(resBean.getCode(), resBean.getMsg());
                        }
                    }
                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                HLog.d(TAG, "提交音答答案失败，code：" + errCode + ",msg:" + errMsg);
                if (mIRequestResultObserver != null) {
                    mIRequestResultObserver.onFailed(errCode, errMsg);
                }
            }
        });
    }

    private IRequestResultObserver mIRequestResultObserver;

    /**
     * Receives the results of both requests. onSuccess gets the response data as a plain Object,
     * and onFailed gets either the server's code or the request error code.
     */
    public interface IRequestResultObserver {

        void onSuccess(Object object);

        void onFailed(int errCode, String msg);
    }


}
