/*
 * Declares view callbacks for the choice-question result and for the uploaded files' URLs.
 */
package com.xh.feedback.ui;

import com.xh.xhcore.common.base.IBaseView;

import java.util.List;

public interface IFeedBackView extends IBaseView {

    void choiceQuestionCallBack(boolean isSuccess, int code, String msg);

    void doUpFileSuccess(List<String> fileUrls);
}
