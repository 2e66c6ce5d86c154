/*
 * Presenter calls for the student sign page. getSignTask starts a load that StuSignModel ends with
 * getSignTaskSuccess or getSignTaskFailed.
 */
package com.xh.online_module.stu.sign.presenter;

import com.xh.sign.common.bean.SignStateInfo;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IStuSignPresenter extends IBasePresenter {

    void initMusic();

    void addDeviceVolumeListener();

    void setCallVolume();

    void setVolume(int threshold);

    void getSignTask(String taskId);

    void getSignTaskFailed(int status, String errorMsg);

    void getSignTaskSuccess(SignStateInfo info);

    void startPlayOrPauseMusic(boolean isPlaying);

    void sendQualityToTea(int quality);

    void getChannelId();
}
