package com.xh.online_module.stu.sign.ui;

import com.xh.sign.common.bean.SignStateInfo;
import com.xh.xhcore.common.base.IBaseView;

public interface IStuSignView extends IBaseView {

    void showData(SignStateInfo info);

    /**
     * BaseStuSignActivity closes itself on this.
     */
    void getSignTaskFailed();

    void showTaskDeleted();

    /**
     * Joins the voice channel of the sign-in; an empty name when none could be had.
     */
    void startAgroa(String channelName);
}
