/*
 * Declares one query for the completion answer checking screen's detail.
 */
package com.xh.synchronous.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

public interface ISynCompletionCheckModel {
    /**
     * 填空题答案批改界面获取信息
     *
     * @param reqBean
     */
    void getCompletionTaskDetail(BaseTaskDetailReqBean reqBean);
}
