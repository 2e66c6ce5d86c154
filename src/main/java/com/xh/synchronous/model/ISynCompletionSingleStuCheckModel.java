/*
 * Declares one query for a single student's task detail on the checking screen.
 */
package com.xh.synchronous.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

public interface ISynCompletionSingleStuCheckModel {
    /**
     * 答题批改界面获取信息
     *
     * @param reqBean
     */
    void getStuTaskDetail(BaseTaskDetailReqBean reqBean);
}
