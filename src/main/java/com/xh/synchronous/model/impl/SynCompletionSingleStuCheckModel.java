/*
 * Fetches one student's completion task detail through the CompletionTaskNetManager singleton and
 * forwards the result to the presenter unchanged. On success the presenter gets the answer sheet,
 * material info and task id; on failure it gets the task id, message and ip.
 */
package com.xh.synchronous.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.common.manager.CompletionTaskNetManager;
import com.xh.synchronous.model.ISynCompletionSingleStuCheckModel;
import com.xh.synchronous.presenter.ISynCompletionSingleStuCheckPresenter;
import com.xh.tea.completion.bean.responsebean.CompletionAnswerSheetBean;

public class SynCompletionSingleStuCheckModel implements ISynCompletionSingleStuCheckModel {

    private ISynCompletionSingleStuCheckPresenter mPresenter;

    public SynCompletionSingleStuCheckModel(ISynCompletionSingleStuCheckPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void getStuTaskDetail(BaseTaskDetailReqBean baseTaskDetailReqBean) {
        // The listener does no work of its own; it relays each argument in the same order. The
        // false flag is passed through as given.
        CompletionTaskNetManager.getInstance().getStuCompletionTaskDetail(baseTaskDetailReqBean, false, new CompletionTaskNetManager.TaskDetailListener() {
            @Override
            public void onGetTeaTaskSuccess(CompletionAnswerSheetBean teacherTaskEntity, MaterialInfoEntity materialInfoEntity, int taskId) {
                mPresenter.getStuTaskSuccess(teacherTaskEntity, materialInfoEntity, taskId);
            }

            @Override
            public void onGetTeaTaskFailed(int taskId, String msg, String ip) {
                mPresenter.getStuTaskFailed(taskId, msg, ip);
            }
        });
    }
}
