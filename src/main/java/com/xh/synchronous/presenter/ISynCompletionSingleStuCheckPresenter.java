/*
 * Both outcomes carry the task id, so a caller can match each result to its request; a failure
 * also gives a message and an ip string.
 */
package com.xh.synchronous.presenter;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;

/**
 * 单个学生填空题作答的请求结果
 */
public interface ISynCompletionSingleStuCheckPresenter {
    void getStuTaskSuccess(CompletionAnswerSheetBean answerSheetBean, MaterialInfoEntity materialInfoEntity, int taskId);

    void getStuTaskFailed(int taskId, String msg, String ip);
}
