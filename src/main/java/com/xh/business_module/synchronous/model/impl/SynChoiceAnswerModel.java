/*
 * Loads choice-question task detail over the network for the sync screen and passes each outcome
 * to the presenter. Both methods call ChoiceTaskNetManager with the same listener type, but the
 * teacher request reports through the presenter's tea callbacks and the student request through
 * its stu callbacks. Nothing is cached; every call starts a new request.
 */
package com.xh.business_module.synchronous.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.synchronous.model.ISynChoiceAnswerModel;
import com.xh.business_module.synchronous.presenter.ISynChoiceAnswerPresenter;
import com.xh.common.manager.ChoiceTaskNetManager;
import com.xh.tea.choice.bean.responsebean.ChoiceTaskDetailBean;

public class SynChoiceAnswerModel implements ISynChoiceAnswerModel {
    /**
     * The presenter is set once in the constructor and receives every success and failure
     * callback.
     */
    private ISynChoiceAnswerPresenter mPresenter;

    public SynChoiceAnswerModel(ISynChoiceAnswerPresenter iSynChoiceAnswerPresenter) {
        this.mPresenter = iSynChoiceAnswerPresenter;
    }

    @Override
    public void getChoiceTaskDetail(BaseTaskDetailReqBean reqBean) {
        ChoiceTaskNetManager.getInstance().getTeaChoiceTaskDetail(reqBean, new ChoiceTaskNetManager.TaskDetailListener() {
            @Override
            public void onGetTeaTaskSuccess(ChoiceTaskDetailBean choiceTaskDetailBean) {
                mPresenter.getTeaChoiceTaskSuccess(choiceTaskDetailBean);
            }

            @Override
            public void onGetTeaTaskFailed(int code, String message, String entityString) {
                mPresenter.getTeaChoiceTaskFailed(code, message, entityString);
            }
        });
    }

    @Override
    public void getTaskDetail(BaseTaskDetailReqBean reqBean) {
        ChoiceTaskNetManager.getInstance().getStuChoiceTaskDetail(reqBean, new ChoiceTaskNetManager.TaskDetailListener() {
            @Override
            public void onGetTeaTaskSuccess(ChoiceTaskDetailBean choiceTaskDetailBean) {
                mPresenter.getStuChoiceTaskSuccess(choiceTaskDetailBean);
            }

            @Override
            public void onGetTeaTaskFailed(int code, String message, String entityString) {
                mPresenter.getStuChoiceTaskFailed(code, message, entityString);
            }
        });
    }
}
