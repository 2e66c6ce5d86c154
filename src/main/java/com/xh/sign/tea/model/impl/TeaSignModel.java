/*
 * Sends the teacher sign-in HTTP requests through HttpBusinessBaseReq and reports each outcome to
 * the presenter given at construction. Each method builds its path, sends the request with an
 * asynchronous callback, and maps the reply. A body code of 200 goes to the presenter's success
 * method. Any other code, or a transport failure, goes to the matching failure method with that
 * code and message. Flags such as isRefresh, isStartClass and checked are captured by the
 * callbacks and handed back unchanged, so the presenter can tell which request a reply belongs to.
 */
package com.xh.sign.tea.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.tea.bean.CommonResBean;
import com.xh.sign.tea.bean.FinishSignInfoBean;
import com.xh.sign.tea.model.ITeaSignModel;
import com.xh.sign.tea.presenter.ITeaSignPresenterNew;

import java.util.Locale;

/**
 * @Description : 老师签到
 */
public class TeaSignModel implements ITeaSignModel {
    private final String TAG = TeaSignModel.class.getSimpleName();
    /**
     * Receives every result and is never null-checked, so the constructor argument must be
     * non-null.
     */
    private ITeaSignPresenterNew mPresenter;

    public TeaSignModel(ITeaSignPresenterNew presenter) {
        mPresenter = presenter;
    }

    @Override
    public void finishSignTask(BaseTaskDetailReqBean requestBean, boolean isStartClass) {
        // Unlike the other calls, this one uses a fixed path and sends requestBean as the PATCH
        // body.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH, "/api/v5/sign/teacher/status", requestBean,
                new BaseRequestCallBack<FinishSignInfoBean>() {
                    @Override
                    public void successCallBack(FinishSignInfoBean resultInfo) {
                        HLog.d(TAG, "结束签到任务成功: " + resultInfo.toString());
                        // Only code 200 counts as success. Otherwise the server's code and message
                        // are passed on along with the callback's getHttpMsg().
                        if (resultInfo.getCode() == 200) {
                            mPresenter.finishSuccess(resultInfo.getData(), isStartClass);
                        } else {
                            mPresenter.finishFailed(resultInfo.getCode(), resultInfo.getMsg(), getHttpMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String failedMsg) {
                        HLog.d(TAG, "结束签到任务失败: code: " + errorCode + " msg: " + failedMsg);
                        mPresenter.finishFailed(errorCode, failedMsg, getHttpMsg());
                    }
                });
    }

    @Override
    public void getSignTaskDetail(final boolean isRefresh, BaseTaskDetailReqBean requestBean) {
        // Ids fill the path in the order teacher, classroom, desktop, task. For example, user 7,
        // classroom c1, desktop d2 and task t3 give
        // /api/v2/teachers/7/classrooms/c1/desktops/d2/tasks/t3/photo_signs. %d requires getUserId
        // to be an integer type.
        String pageUrl = String.format(Locale.getDefault(), "/api/v2/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/photo_signs", requestBean.getUserId(), requestBean.getClassroomId(),
                requestBean.getDesktopId(), requestBean.getTaskId());
        HLog.d(TAG, "老师获取签到： 入参: " + requestBean.toString() + "  url: " + pageUrl);
        // The GET carries no body, because every parameter is already in the path.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, pageUrl, null, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean resultInfo) {
                HLog.d(TAG, "获取签到学生成功:");
                // A null result is reported as code 500, since no server code exists to forward.
                if (resultInfo == null) {
                    mPresenter.getSignTaskFailed(500, "获取签到学生为空", getHttpMsg());
                } else {
                    // Success needs both code 200 and non-null data, so a 200 reply without data
                    // is reported as a failure with code 200.
                    if (resultInfo.getCode() == 200 && resultInfo.getData() != null) {
                        mPresenter.getSignTaskSuccess(isRefresh, resultInfo.getData());
                    } else {
                        // For a server-side failure an empty string is passed as the HTTP message,
                        // unlike the other failure paths.
                        mPresenter.getSignTaskFailed(resultInfo.getCode(), resultInfo.getMsg(), "");
                    }
                }
            }

            @Override
            public void failedCallBack(int errorCode, String failedMsg) {
                HLog.d(TAG, "获取签到学生失败: code: " + errorCode + " msg: " + failedMsg);
                mPresenter.getSignTaskFailed(errorCode, failedMsg, getHttpMsg());
            }
        });

    }

    @Override
    public void postSignState(int userId, String classId, String taskId) {
        // The int userId is formatted with %s, which still prints it in decimal. For example, user
        // 12, class c1 and task t3 give /api/v1/sign/users/12/classrooms/c1/tasks/t3.
        String url = String.format(Locale.getDefault(), "/api/v1/sign/users/%s/classrooms/%s/tasks/%s", userId, classId, taskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resultInfo) {
                HLog.d(TAG,"老师上报签到: " + resultInfo.toString());
                if (resultInfo.getCode() == 200) {
                    // Success carries no payload; the presenter only learns that the report was
                    // accepted.
                    mPresenter.postStateSuccess();
                } else {
                        mPresenter.postStateFailed(resultInfo.getCode(), resultInfo.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String failedMsg) {
                HLog.d(TAG, "老师上报签到状态失败: code: " + errorCode + " msg: " + failedMsg);
                mPresenter.postStateFailed(errorCode, failedMsg);
            }
        });

    }

    @Override
    public void setMusicPlayOrPaused(String desktopId, final boolean checked) {
        //设置音乐播放或者暂停
        String url = String.format(Locale.getDefault(), checked ? "/api/v1/sign/%s/music/on" : "/api/v1/sign/%s/music/off", desktopId);
        // checked picks the path. For example, desktop d2 with checked true gives
        // /api/v1/sign/d2/music/on, and with false gives /api/v1/sign/d2/music/off.
        HLog.d(TAG,"checked="+checked+",url="+url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean resultInfo) {
                HLog.d(TAG, "播放或者暂停音乐成功" + resultInfo.toString());
                if (resultInfo.getCode() == 200) {
                    // The requested state is passed back on success and on both failure paths, so
                    // the presenter knows which toggle the reply answers.
                    mPresenter.setMusicSuccess(checked);
                } else {
                    mPresenter.setMusicFailed(checked, resultInfo.getCode(), resultInfo.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String failedMsg) {
                HLog.d(TAG, "播放或者暂停音失败code: " + errorCode + " msg: " + failedMsg);
                mPresenter.setMusicFailed(checked, errorCode, failedMsg);
            }
        });
    }
}
