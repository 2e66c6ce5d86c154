package com.xh.online_module.stu.sign.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

public interface IStuSignTabPresenter extends IBasePresenter {

    void doSign(String taskId);

    /**
     * @param status the student's rank among those who signed
     */
    void doSignSuccess(int status, String errorMsg);

    /**
     * status is the failure code, and 500 when the server sent no reply body.
     */
    void doSignFailed(int status, String errorMsg);

    void updateCompletedUserIdList(String taskDetailId);

    void sendSubmitSuccessToTea(String taskId);
}
