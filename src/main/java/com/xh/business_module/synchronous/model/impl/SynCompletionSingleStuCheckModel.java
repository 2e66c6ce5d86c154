/*
 * Fetches one student's fill-in-the-blank task detail through the student endpoint of
 * CompletionTaskNetManager and forwards the answer sheet, material info and amount, or the failure
 * details, to the presenter. It uses the same listener type as the teacher model; only the
 * endpoint and the presenter callbacks differ.
 */
package com.xh.business_module.synchronous.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.synchronous.model.ISynCompletionSingleStuCheckModel;
import com.xh.business_module.synchronous.presenter.ISynCompletionSingleStuCheckPresenter;
import com.xh.common.manager.CompletionTaskNetManager;

public class SynCompletionSingleStuCheckModel implements ISynCompletionSingleStuCheckModel {
    private ISynCompletionSingleStuCheckPresenter mPresenter;

    public SynCompletionSingleStuCheckModel(ISynCompletionSingleStuCheckPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void getStuTaskDetail(BaseTaskDetailReqBean reqBean) {
        // One request is made per call, and the presenter is notified once, through either the
        // success callback or the failure callback.
        CompletionTaskNetManager.getInstance().getStuCompletionTaskDetail(reqBean, false, new CompletionTaskNetManager.TaskDetailListener() {
            @Override
            public void onGetTeaTaskSuccess(CompletionAnswerSheetEntity answerSheetEntity, MaterialInfoEntity materialInfoEntity, int amount) {
                mPresenter.getStuTaskSuccess(answerSheetEntity, materialInfoEntity, amount);
            }

            @Override
            public void onGetTeaTaskFailed(int code, String message, String entityString) {
                mPresenter.getStuTaskFailed(code, message, entityString);
            }
        });

    }
}
