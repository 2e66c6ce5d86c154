/*
 * Sends the HTTP requests for a teacher's sign-in task (fetching the member list, finishing the
 * task, turning mute on or off, and playing or pausing music) and forwards each outcome to the
 * ITeaSignPresenter given at construction. All calls return at once, and their results arrive
 * later in callbacks. In each callback a response code of 200 means success, while any other code
 * or a transport failure goes to the presenter's matching failure method. Mute and music requests
 * send no body and put the task key id into the URL path instead. The fetch and finish requests
 * send the BaseTaskDetailReqBean as their payload.
 */
package com.xh.online_module.tea.sign.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.online_module.tea.sign.bean.CommonResBean;
import com.xh.online_module.tea.sign.model.ITeaSignModel;
import com.xh.online_module.tea.sign.presenter.ITeaSignPresenter;
import com.xh.xhcore.common.util.XHLog;

import java.util.Locale;

/**
 * 老师签到逻辑
 */
public class TeaSignModel implements ITeaSignModel{

    /**
     * The only receiver of results from every request below.
     */
    private ITeaSignPresenter mPresenter;

    /**
     * Log tag used only by the music calls; the other methods log under fixed literal tags.
     */
    private final String TAG = TeaSignModel.class.getSimpleName();

    public TeaSignModel(ITeaSignPresenter presenter){
        mPresenter = presenter;
    }

    @Override
    public void finishSignTask(BaseTaskDetailReqBean reqBean) {
        // Sends a PATCH to the teacher status endpoint with the request bean as the payload.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH,
                "/api/v1/sign/teacher/status",
                reqBean,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean resBean) {
                        // A null body is reported through finishFailed before resBean is used.
                        if(resBean == null){
                            mPresenter.finishFailed(500, "结束签到任务返回为空", getHttpMsg());
                            return;
                        }
                        XHLog.d("wwww", "结束签到任务成功: " + resBean.toString());
                        if(resBean.getCode() == 200){
                            mPresenter.finishSuccess();
                        } else {
                            // Server-code failures here also pass getHttpMsg(), unlike
                            // getSignTaskDetail, which passes an empty string for them.
                            mPresenter.finishFailed(resBean.getCode(), resBean.getMsg(), getHttpMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        XHLog.d("wwww", "结束签到任务失败: code: " + i + " msg: " + s);
                        mPresenter.finishFailed(i, s, getHttpMsg());
                    }
                });
    }

    @Override
    public void getSignTaskDetail(BaseTaskDetailReqBean reqBean) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/sign/desktop/members",
                reqBean,
                new BaseRequestCallBack<CommonResBean>() {
                    @Override
                    public void successCallBack(CommonResBean commonResBean) {
                        XHLog.d("wwww", "获取签到学生成功: " + commonResBean);
                        if(commonResBean == null){
                            // A null body is reported with code 500 and the HTTP detail from
                            // getHttpMsg().
                            mPresenter.getSignTaskFailed(500,"获取签到学生为空", getHttpMsg());
                            return;
                        }
                        // Success needs both code 200 and non-null data. A 200 with null data
                        // therefore goes to getSignTaskFailed with code 200 and the server's
                        // message.
                        if(commonResBean.getCode() == 200 && commonResBean.getData() != null){
                            mPresenter.getSignTaskSuccess(commonResBean.getData());
                        } else {
                            mPresenter.getSignTaskFailed(commonResBean.getCode(),commonResBean.getMsg(), "");
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        XHLog.d("wwww", "获取签到学生失败: code: " + i + " msg: " + s);
                        mPresenter.getSignTaskFailed(i, s, getHttpMsg());
                    }
                });
    }

    @Override
    public void setSpeak(boolean isSpeak, String taskKeyId) {
        // A false isSpeak means students may not speak, so silent mode is switched on, and a true
        // isSpeak switches it off. For example, setSpeak(false, "abc") sends PATCH
        // /api/v1/sign/abc/silent/on, and success calls setSpeakSuc(true), so the presenter
        // receives the resulting silent state rather than isSpeak.
        if(!isSpeak){
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH,
                    String.format(Locale.getDefault(),"/api/v1/sign/%s/silent/on", taskKeyId),
                    null,
                    new BaseRequestCallBack<CommonResBean>() {
                        @Override
                        public void successCallBack(CommonResBean commonResBean) {
                            XHLog.d("xhhyj", "开启禁言成功: " + commonResBean);
                            if(commonResBean.getCode() == 200){
                                mPresenter.setSpeakSuc(true);
                            } else {
                                mPresenter.setSpeakFail(commonResBean.getCode(), commonResBean.getMsg(), "");
                            }
                        }

                        @Override
                        public void failedCallBack(int i, String s) {
                            XHLog.d("xhhyj", "开启禁言失败: code: " + i + " msg: " + s);
                            // Transport failures pass getHttpMsg() as the third argument, while
                            // non-200 server codes above pass an empty string.
                            mPresenter.setSpeakFail(i, s, getHttpMsg());
                        }
                    });
        } else {
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH,
                    String.format(Locale.getDefault(),"/api/v1/sign/%s/silent/off", taskKeyId),
                    null,
                    new BaseRequestCallBack<CommonResBean>() {
                        @Override
                        public void successCallBack(CommonResBean commonResBean) {
                            XHLog.d("xhhyj", "关闭禁言成功: " + commonResBean);
                            if(commonResBean.getCode() == 200){
                                // Reports false because this branch has just switched silent mode
                                // off.
                                mPresenter.setSpeakSuc(false);
                            } else {
                                mPresenter.setSpeakFail(commonResBean.getCode(), commonResBean.getMsg(), "");
                            }
                        }

                        @Override
                        public void failedCallBack(int i, String s) {
                            XHLog.d("xhhyj", "关闭禁言失败: code: " + i + " msg: " + s);
                            mPresenter.setSpeakFail(i, s, getHttpMsg());
                        }
                    });

        }
    }

    @Override
    public void setMusicPlayOrPaused(String taskKeyId, boolean isPlay) {
        // isPlay selects the path. For example, isPlay true with task id abc sends PATCH
        // /api/v1/sign/abc/music/on, and false sends .../music/off.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH,
                String.format(Locale.getDefault(), isPlay ? "/api/v1/sign/%s/music/on" : "/api/v1/sign/%s/music/off", taskKeyId),
                null,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean resBean) {
                        XHLog.d(TAG, "播放或者暂停音乐成功" + resBean.toString());
                        if(resBean.getCode() == 200){
                            // isPlay is echoed back to the presenter so it knows which toggle this
                            // result belongs to.
                            mPresenter.setMusicSuccess(isPlay);
                        } else {
                            // Music failures carry only the code and message, with no extra HTTP
                            // detail, unlike the other failure callbacks.
                            mPresenter.setMusicFailed(isPlay, resBean.getCode(), resBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        XHLog.d(TAG, "播放或者暂停音失败code: " + i + " msg: " + s);
                        mPresenter.setMusicFailed(isPlay, i, s);
                    }
                });
    }

}
