/*
 * Signs the student in for a task; StuSignTabModel implements it.
 */
package com.xh.online_module.stu.sign.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

public interface IStuSignTabModel {

    void doSign(BaseTaskDetailReqBean reqBean);
}
