/*
 * Sits between the feedback screen and FeedBackModel. Each request shows a progress dialog before
 * it delegates to the model, and each model callback hides the dialog. Results go to the view only
 * while one is attached, while upload failures are shown as a toast either way.
 */
package com.xh.feedback.presenter.impl;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.feedback.model.IFeedBackModel;
import com.xh.feedback.model.impl.FeedBackModel;
import com.xh.feedback.presenter.IFeedBackPresenter;
import com.xh.feedback.ui.IFeedBackView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

/**
 * @Description 反馈
 **/
public class FeedBackPresenter extends XhBasePresenter<IFeedBackView> implements IFeedBackPresenter {

    /**
     * Built with this presenter as its callback target.
     */
    private final IFeedBackModel mFeedBackModel = new FeedBackModel(this);


    @Override
    public void getChoiceQuestion(String url) {
        CommonDialogHelper.getInstance().showProgress(false);
        mFeedBackModel.getChoiceQuestion(url);
    }

    @Override
    public void uploadFile(List<String> fileUrl) {
        CommonDialogHelper.getInstance().showProgress(false);
        mFeedBackModel.uploadFile(fileUrl);
    }

    @Override
    public void doUpFileSuccess(List<String> fileUrls) {
        CommonDialogHelper.getInstance().hideProgress();
        // The view may be detached by the time the request returns, e.g. after the screen
        // finished; the null check skips delivery then.
        if (super.mView != null)
            super.mView.doUpFileSuccess(fileUrls);
    }

    @Override
    public void doUploadFileFailed(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort(msg);
    }

    @Override
    public void choiceQuestionCallBack(boolean isSuccess, int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        if (super.mView != null)
            super.mView.choiceQuestionCallBack(isSuccess, code, msg);
    }
}
