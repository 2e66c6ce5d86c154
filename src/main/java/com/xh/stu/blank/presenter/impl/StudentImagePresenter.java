/*
 * Turns canvas views into submitted answers. shotScreen saves the views as bitmaps through
 * ScreenshotViewUtil, and its callback passes the per-question results to submitWork, which builds
 * a StuAnswer list for the view. uploadHandWritingFile is a separate path: it batch-uploads paths
 * and passes the returned URLs to the view. Each view call is skipped while mView is null.
 */
package com.xh.stu.blank.presenter.impl;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.xh.comm.manager.UploadFileManager;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.util.ToastUtils;
import com.xh.stu.bean.request.SubmitAnswerReqBean;
import com.xh.stu.blank.model.IStudentImageModel;
import com.xh.stu.blank.model.impl.StudentImageModel;
import com.xh.stu.blank.presenter.IStudentImagePresenter;
import com.xh.stu.blank.ui.IStudentImageView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class StudentImagePresenter extends XhBasePresenter<IStudentImageView> implements IStudentImagePresenter {

    private static final String TAG = "StudentImagePresenter";

    private IStudentImageModel mBlankStudentCheckModel = new StudentImageModel(this);

    @Override
    public void shotScreen(SparseArray<View> views) {
        Log.d(TAG, "shotScreen: 去截图");
        // The toast and the submission run only inside the callback, which receives the answers
        // keyed by question id.
        ScreenshotViewUtil.getInstance().saveViewBitmap(80, views, answers -> {
            ToastUtils.showShort("截图成功");
            submitWork(answers);
        });
    }

    @Override
    public void uploadHandWritingFile(List<String> filePath) {
        // Only the batch-success path reaches the view; a failure is shown to the student as a
        // toast of the upload's error message.
        UploadFileManager.getInstance().batchUpload(filePath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> fileUrl) {
                if (mView != null) {
                    mView.uploadHandWritingFileSuccess(fileUrl);
                }
            }

            @Override
            public void onFailedCallBack(String failContent, int type, String fileUrl) {
                // the observer hands over (request url, error code, error message)
                ToastUtils.showShort(fileUrl);
            }
        });
    }

    /**
     * Keys are question ids and values are the saved image paths. SparseArray walks its keys in
     * ascending order, so {15:"/b.png", 12:"/a.png"} yields the answer for 12 first. An empty
     * array still sends an empty list to the view.
     */
    private void submitWork(SparseArray<String> answers) {
        List<SubmitAnswerReqBean.StuAnswer> stuAnswers = new ArrayList<>();
        int size = answers.size();
        for (int j = 0; j < size; j++) {
            int questionId = answers.keyAt(j);
            stuAnswers.add(new SubmitAnswerReqBean.StuAnswer(answers.get(questionId), questionId, "", ""));
        }
        // If the view is gone, the built answers are dropped without being submitted.
        if (mView != null) {
            mView.submitAnswer(stuAnswers);
        }
    }
}
