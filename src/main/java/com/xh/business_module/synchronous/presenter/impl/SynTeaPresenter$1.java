/*
 * Listens for sync-state results on behalf of a presenter and reports them to its papers view. The
 * stop-sync state given at construction goes back to the view on success, and on failure goes into
 * a failure dialog with the task string, code and message. A successful stop is ignored.
 */
package com.xh.business_module.synchronous.presenter.impl;

import com.xh.business_module.helper.SynStateHelper;
import com.xh.business_module.synchronous.ui.ISynchronousPapersView;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.xhcore.common.util.XHLog;

class SynTeaPresenter$1 implements SynStateHelper.SynStateListener {
    final SynTeaPresenter presenter;
    /**
     * Fixed when the listener is built; both the success and failure paths echo it to the view.
     */
    final int stopSyn;

    SynTeaPresenter$1(SynTeaPresenter synTeaPresenter, int stopSynState) {
        this.presenter = synTeaPresenter;
        this.stopSyn = stopSynState;
    }

    @Override
    public void setSynStateSuccess(int synStudentTaskId) {
        XHLog.d(SynTeaPresenter.TAG, "同步状态成功： " + synStudentTaskId);
        if (this.presenter.mView != null) {
            ((ISynchronousPapersView)this.presenter.mView).setSynStateSuccess(this.stopSyn);
        }

    }

    @Override
    public void setStopSynStateSuccess(int synStudentTaskId) {
    }

    @Override
    public void setSynStateFailed(int synStudentTaskId, String taskString, int code, String msg, String errorString) {
        // The dialog callback checks for a view again because it may run after the view is gone.
        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, errorString, () -> {
            if (this.presenter.mView != null) {
                ((ISynchronousPapersView)this.presenter.mView).showFailedDialog(this.stopSyn, taskString, code, msg);
            }

        });
    }

}
