/*
 * Loads a sign task for the request; StuSignModel implements it.
 */
package com.xh.online_module.stu.sign.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

public interface IStuSignModel {

    void getSignTask(BaseTaskDetailReqBean reqBean);
}
