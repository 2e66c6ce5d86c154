/*
 * Performs the feedback network calls for its presenter and reports each result back to it. The
 * question fetch is a GET whose callback is reposted to the main handler before it reaches the
 * presenter. The batch upload forwards its success file list, or its failure code and message,
 * straight from the upload listener. Progress updates are ignored.
 */
package com.xh.feedback.model.impl;

import com.xh.business_module.app.BusinessApp;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.OkHttpUtil;
import com.xh.common.http.RequestCallBack;
import com.xh.feedback.model.IFeedBackModel;
import com.xh.feedback.presenter.IFeedBackPresenter;

import java.util.Arrays;
import java.util.List;

/**
 * @Description 反馈
 */
public class FeedBackModel implements IFeedBackModel{

    private IFeedBackPresenter mPresenter;

    public FeedBackModel(IFeedBackPresenter presenter) {
        this.mPresenter = presenter;
    }


    @Override
    public void getChoiceQuestion(String url) {
        OkHttpUtil.performGet(url, "", (isSuccess, code, msg) -> {
            // Posting to the main handler lets the presenter and view touch the UI from this
            // callback.
            BusinessApp.mMainHandler.post(() -> mPresenter.choiceQuestionCallBack(isSuccess, code, msg) );
        });
    }

    /**
     * 上传文件
     * @param fileUrl 文件所在绝对路径
     */
    @Override
    public void uploadFile(List<String> fileUrl) {
        String fileType = "";
        String fileNames = "";
        HttpBaseUpload.batchUpload("http://upload.example/XHFileServer/file/upload/CA104004", fileUrl,  fileType, fileNames, new RequestCallBack.UploadListener() {
            @Override
            public void onSuccess(String s, String s1, String s2, String... strings) {
                // Only the varargs tail is forwarded as the uploaded file list; the three leading
                // strings are dropped.
                mPresenter.doUpFileSuccess(Arrays.asList(strings));
            }

            @Override
            public void onFailed(String s, int i, String s1) {
                mPresenter.doUploadFileFailed(i, s1);
            }

            @Override
            public void onProgress(double v) {

            }
        });
    }
}
