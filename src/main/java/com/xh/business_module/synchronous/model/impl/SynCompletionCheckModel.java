/*
 * Fetches the teacher's fill-in-the-blank task detail and passes the result to the presenter. On
 * success the presenter gets the answer sheet, the material info and the amount together in one
 * callback; on failure it gets the code, message and entity string.
 */
package com.xh.business_module.synchronous.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.synchronous.model.ISynCompletionCheckModel;
import com.xh.business_module.synchronous.presenter.ISynCompletionCheckPresenter;
import com.xh.common.manager.CompletionTaskNetManager;

public class SynCompletionCheckModel implements ISynCompletionCheckModel {
    private ISynCompletionCheckPresenter mPresenter;

    public SynCompletionCheckModel(ISynCompletionCheckPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void getCompletionTaskDetail(BaseTaskDetailReqBean reqBean) {
        // The false flag is passed to the net manager as is; the presenter receives whatever the
        // listener delivers, without filtering.
        CompletionTaskNetManager.getInstance().getTeaCompletionTaskDetail(reqBean, false, new CompletionTaskNetManager.TaskDetailListener() {
            @Override
            public void onGetTeaTaskSuccess(CompletionAnswerSheetEntity answerSheetEntity, MaterialInfoEntity materialInfoEntity, int amount) {
                mPresenter.getCompletionTaskSuccess(answerSheetEntity, materialInfoEntity, amount);
            }

            @Override
            public void onGetTeaTaskFailed(int code, String message, String entityString) {
                mPresenter.getTaskDetailFailed(code, message, entityString);
            }
        });
    }
}
