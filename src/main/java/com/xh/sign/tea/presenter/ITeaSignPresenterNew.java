package com.xh.sign.tea.presenter;

import android.content.Intent;

import com.xh.sign.common.bean.SimpleClassDetailDataBean;
import com.xh.sign.tea.bean.SignStuListResBean;
import com.xh.xhcore.common.base.IBasePresenter;

public interface ITeaSignPresenterNew extends IBasePresenter {

    /**
     * Reads the screen's start data from the launching Intent.
     */
    void init(Intent intent);

    void finishSign(boolean isLogout, boolean clickSave);

    void finishSignWithExit();

    void setPlayMusicEnable();

    /**
     * 结束签到任务成功
     */
    void finishSuccess(SimpleClassDetailDataBean data, final boolean isStartClass);

    /**
     * 结束签到任务失败
     *
     * @param errCode  状态码
     * @param errorMsg 错误消息
     * @param httpMsg  http消息
     */
    void finishFailed(int errCode, String errorMsg, String httpMsg);

    /**
     * 获取签到任务成功
     *
     * @param data 签到学生列表数据
     */
    void getSignTaskSuccess(boolean isRefresh, SignStuListResBean data);

    /**
     * 获取签到任务失败
     *
     * @param errCode  状态码
     * @param errorMsg 错误消息
     * @param httpMsg  http消息
     */
    void getSignTaskFailed(int errCode, String errorMsg, String httpMsg);

    /**
     * 上报老师签到状态成功
     */
    void postStateSuccess();

    /**
     * 上报老师签到状态失败
     *
     * @param errCode  状态码
     * @param errorMsg 错误消息
     */
    void postStateFailed(int errCode, String errorMsg);

    /**
     * 播放暂停处理成功
     *
     * @param playing 音乐状态
     */
    void setMusicSuccess(boolean playing);

    /**
     * 播放或者暂停处理失败
     *
     * @param playing  音乐状态
     * @param errCode  状态码
     * @param errorMsg 错误消息
     */
    void setMusicFailed(boolean playing, int errCode, String errorMsg);
}
