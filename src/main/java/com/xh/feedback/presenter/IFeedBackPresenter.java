package com.xh.feedback.presenter;

import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface IFeedBackPresenter extends IBasePresenter {

    void getChoiceQuestion(String url);

    void uploadFile(List<String> fileUrl);

    /**
     * Success and failure of uploadFile arrive as separate calls, unlike choiceQuestionCallBack's
     * single flag.
     */
    void doUpFileSuccess(List<String> fileUrls);

    void doUploadFileFailed(int code, String msg);

    /**
     * msg is the answer's body on success, else the error.
     */
    void choiceQuestionCallBack(boolean isSuccess, int code, String msg);
}
