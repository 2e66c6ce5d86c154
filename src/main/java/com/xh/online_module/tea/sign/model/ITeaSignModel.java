/*
 * Declares the teacher sign-in requests: music and mute toggles keyed by task id, fetching sign-in
 * members, and finishing the task.
 */
package com.xh.online_module.tea.sign.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

public interface ITeaSignModel {

    void setMusicPlayOrPaused(String taskKeyId, boolean isPlay);

    void setSpeak(boolean isSpeak, String taskKeyId);

    void getSignTaskDetail(BaseTaskDetailReqBean reqBean);

    void finishSignTask(BaseTaskDetailReqBean reqBean);
}
