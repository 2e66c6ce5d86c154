/*
 * Builds the teacher-side voice answer REST requests and reports each outcome to one observer.
 * Each public method stores its observer in the single shared field, formats a URL from the
 * current user, classroom and desktop held by ClassRoomConfig, and sends it through
 * HttpBusinessBaseReq with a callback. The callbacks read that field only when the response
 * arrives, so a response goes to whichever observer was set last, and to none after clearObserver.
 * Open, stop and close use POST on voice_answer, and PUT and DELETE on voice_answers/{topicId};
 * the count request posts student IDs to a sub-resource of the topic.
 */
package com.xh.audioanswer.tea.manager;

import com.xh.audioanswer.comm.bean.BaseResBean;
import com.xh.audioanswer.stu.bean.channel.GetStudentAnswerCountBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.List;
import java.util.Locale;

/**
 * Describe:老师端音答网络请求管理类
 */
public class AudioAnswerReqManager {
    private static final String TAG = "AudioAnswerReqManager";
    /**
     * Created lazily on the first getInstance call, so all callers share one manager and therefore
     * one observer slot.
     */
    private static AudioAnswerReqManager instance;
    /**
     * Shared by all four requests: each call overwrites it at its start, and the response
     * callbacks read it later.
     */
    private IRequestResultObserver mIRequestResultObserver;

    private AudioAnswerReqManager() {
    }

    public static AudioAnswerReqManager getInstance() {
        if (instance == null) {
            instance = new AudioAnswerReqManager();
        }
        return instance;
    }

    /**
     * 老师开启音答发起接口
     */
    public void openAudioAnswer(IRequestResultObserver observer) {
        // Set before sending because the callback below reads the field, not the parameter; this
        // observer receives the result only if no later request or clearObserver replaces it
        // first.
        mIRequestResultObserver = observer;
        //请求方法：POST
        String url = String.format(Locale.getDefault(), "/api/v3/teachers/%d/classrooms/%s/desktops/%s/voice_answer",
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition()
        );

        HLog.d(TAG, "老师开启音答 请求url: " + url);
        // Empty first argument and an empty-string body; the reply is parsed as BaseResBean.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, "", new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                if (resBean != null) {
                    // A reply counts as success only when the body's own code is 200. Any other
                    // code goes to onFailed with the server's code and message, and a null body
                    // triggers no callback at all.
                    if (resBean.getCode() == 200) {
                        HLog.d(TAG, "老师开启音答成功，resBean：" + resBean);
                        if (mIRequestResultObserver != null) {
                            mIRequestResultObserver.onSuccess(resBean.getData());
                        }
                    } else {
                        HLog.d(TAG, "老师开启音答失败，resBean：" + resBean);
                        if (mIRequestResultObserver != null) {
                            mIRequestResultObserver.onFailed(resBean.getCode(), resBean.getMsg());
                        }
                    }
                }
            }

            // Request-layer failure: the code and message come from the transport, not from a
            // response body.
            @Override
            public void failedCallBack(int code, String message) {
                HLog.d(TAG, "老师开启音答失败，code：" + code + ",msg:" + message);
                if (mIRequestResultObserver != null) {
                    mIRequestResultObserver.onFailed(code, message);
                }
            }
        });
    }

    /**
     * 老师获取学生音答的回答次数接口
     */
    public void getStudentAudioAnswerCount(String topicId, List<Integer> studentIDs, IRequestResultObserver observer) {
        mIRequestResultObserver = observer;
        //请求方法：POST
        String url = String.format(Locale.getDefault(),
                "/api/v3/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s/student_answer_times",
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), topicId
        );

        HLog.d(TAG, "老师获取音答列表中学生的回答次数 请求url: " + url);
        // The student IDs are wrapped in GetStudentAnswerCountBean as the POST body, and topicId
        // fills the path; for example, topic "12" gives .../voice_answers/12/student_answer_times.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, new GetStudentAnswerCountBean(studentIDs), new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                if (resBean != null) {
                    if (resBean.getCode() == 200) {
                        HLog.d(TAG, "老师获取学生音答回答次数成功，resBean：" + resBean);
                        if (mIRequestResultObserver != null) {
                            // getData is passed through untyped, so the observer has to cast it to
                            // the count payload it expects.
                            mIRequestResultObserver.onSuccess(resBean.getData());
                        }
                    } else {
                        HLog.d(TAG, "老师获取学生音答回答次数失败，resBean：" + resBean);
                        if (mIRequestResultObserver != null) {
                            mIRequestResultObserver.onFailed(resBean.getCode(), resBean.getMsg());
                        }
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                HLog.d(TAG, "老师获取学生音答回答次数失败，code：" + code + ",msg:" + message);
                if (mIRequestResultObserver != null) {
                    mIRequestResultObserver.onFailed(code, message);
                }
            }
        });
    }

    /**
     * 老师停止音答接口
     */
    public void stopAudioAnswer(String currentTopicId,IRequestResultObserver observer){
        // Same URL as closeAudioAnswer; only the method differs, PUT here and DELETE there.
        mIRequestResultObserver = observer;
        //请求方法：PUT
        String url = String.format(Locale.getDefault(), "/api/v3/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s",
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), currentTopicId
        );

        HLog.d(TAG, "老师停止音答 请求url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, "", new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                // Same rule as the other requests: only a body code of 200 reaches onSuccess.
                if (resBean.getCode() == 200) {
                    HLog.d(TAG, "老师停止音答成功，resBean：" + resBean);
                    if (mIRequestResultObserver != null) {
                        mIRequestResultObserver.onSuccess(resBean.getData());
                    }
                } else {
                    HLog.d(TAG, "老师停止音答失败，resBean：" + resBean);
                    if (mIRequestResultObserver != null) {
                        mIRequestResultObserver.onFailed(resBean.getCode(), resBean.getMsg());
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                HLog.d(TAG, "老师停止音答失败，code：" + code + ",msg:" + message);
                if (mIRequestResultObserver != null) {
                    mIRequestResultObserver.onFailed(code, message);
                }
            }
        });
    }

    /**
     * 老师关闭音答接口
     */
    public void closeAudioAnswer(String currentTopicId, IRequestResultObserver observer) {
        mIRequestResultObserver = observer;
        //请求方法：DELETE
        String url = String.format(Locale.getDefault(), "/api/v3/teachers/%d/classrooms/%s/desktops/%s/voice_answers/%s",
                ClassRoomConfig.getInstance().getUserId(),
                ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), currentTopicId
        );

        HLog.d(TAG, "关闭音答 请求url: " + url);
        // DELETE on the topic resource, with an empty-string body as in open and stop.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, url, "", new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resBean) {
                if (resBean != null) {
                    if (resBean.getCode() == 200) {
                        HLog.d(TAG, "老师关闭音答成功，resBean：" + resBean);
                        if (mIRequestResultObserver != null) {
                            mIRequestResultObserver.onSuccess(resBean.getData());
                        }
                    } else {
                        HLog.d(TAG, "老师关闭音答失败，resBean：" + resBean);
                        if (mIRequestResultObserver != null) {
                            mIRequestResultObserver.onFailed(resBean.getCode(), resBean.getMsg());
                        }
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                HLog.d(TAG, "老师关闭音答失败，code：" + code + ",msg:" + message);
                if (mIRequestResultObserver != null) {
                    mIRequestResultObserver.onFailed(code, message);
                }
            }
        });
    }

    /**
     * Detaches the current observer, so responses still in flight are logged but not delivered;
     * the next request call installs a new one.
     */
    public void clearObserver() {
        mIRequestResultObserver = null;
    }

    /**
     * onSuccess receives the raw getData value. onFailed receives either the body's non-200 code
     * and message or the transport failure's code and message.
     */
    public interface IRequestResultObserver {
        void onSuccess(Object data);

        void onFailed(int code, String msg);
    }
}
