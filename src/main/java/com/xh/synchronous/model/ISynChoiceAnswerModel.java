/*
 * Declares two choice-task detail queries that take the same request bean type.
 */
package com.xh.synchronous.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

public interface ISynChoiceAnswerModel {
    void getChoiceTaskDetail(BaseTaskDetailReqBean baseTaskDetailReqBean);
    void getTaskDetail(BaseTaskDetailReqBean baseTaskDetailReqBean);
}
