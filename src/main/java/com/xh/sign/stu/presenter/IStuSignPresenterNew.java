/*
 * Contract the student sign page drives: init from the launching Intent, fetch the task, submit a
 * sign, receive each request's success or failure, and supply signed and total counts.
 */
package com.xh.sign.stu.presenter;

import android.content.Intent;

import com.xh.sign.common.bean.SignStateInfo;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IStuSignPresenterNew extends IBasePresenter {

    void init(Intent intent);

    void getSignTask();

    void getSignTaskSuccess(SignStateInfo info);

    void getSignTaskFailed(int code, String reason);

    void doSign();

    void doSignSuccess(int rankNum, String studentName, boolean advance);

    void doSignFailed(int code, String reason);

    void notifyShowFeedBackPage();

    int getSignedNum();

    int getTotalNum();

}
