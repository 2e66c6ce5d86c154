/*
 * Declares the two sign-in network calls that report to the presenter.
 */
package com.xh.sign.stu.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

public interface IStuSignModel {

    void getSignTask(BaseTaskDetailReqBean info);
    void doSign(BaseTaskDetailReqBean doSignBeanReq);
}
