/*
 * Handles the two uploads of the image-answer area. uploadImageAnswer has the shared thumbnail
 * manager capture and upload the given view. It then turns the keyed image paths into answer
 * entries and hands them, with the thumbnail URL, to the view for submission.
 * uploadHandWritingFile queues each existing stroke file of a temporary answer with the upload
 * service. detach also clears the manager's observer.
 */
package com.xh.simple.stu.presenter.impl;

import android.util.SparseArray;
import android.view.View;

import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.comm.bean.SimpleUploadTempFileBean;
import com.xh.comm.manager.SaveThumbAndUploadManager;
import com.xh.comm.manager.UploadTempFileService;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.simple.stu.model.ISimpleImageModel;
import com.xh.simple.stu.model.impl.SimpleImageModel;
import com.xh.simple.stu.presenter.ISimpleImagePresenter;
import com.xh.simple.stu.ui.ISimpleImageView;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片作答：截缩略图并上传，答案图片交给页面去上交；调整后的笔迹文件上传
 */
public class SimpleImagePresenter extends XhBasePresenter<ISimpleImageView> implements ISimpleImagePresenter {
    private final ISimpleImageModel mModel;

    public SimpleImagePresenter() {
        mModel = new SimpleImageModel(this);
    }

    @Override
    public void uploadImageAnswer(View thumbnailView, SparseArray<String> answerImagePaths) {
        SaveThumbAndUploadManager.getInstance().executeThumbnail(thumbnailView, true, new SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver() {
            @Override
            public void onExecuteSuccess(String thumbnailRemoteUrl) {
                List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> answers = new ArrayList<>();
                // SparseArray keeps its keys in ascending order, so answers come out in key order.
                // Each entry carries its key, its local path and an empty third value.
                for (int i = 0; i < answerImagePaths.size(); i++) {
                    answers.add(new SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer(answerImagePaths.keyAt(i), answerImagePaths.valueAt(i), ""));
                }
                // The view may have been detached while the thumbnail was being processed.
                if (mView != null) {
                    mView.submitAnswer(thumbnailRemoteUrl, answers);
                }
            }

            @Override
            public void onExecuteFail(int errorCode, String errorMsg) {
                // Progress is hidden here only on failure; the success path leaves it alone.
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    @Override
    public void uploadHandWritingFile(String taskId, SimpleTempAnswerBean tempAnswerBean) {
        ArrayList<SimpleUploadTempFileBean> files = new ArrayList<>();
        // A null answer or a null map leaves the list empty and leads to the toast below.
        if (tempAnswerBean != null && tempAnswerBean.getHandWritingMap() != null) {
            for (Map.Entry<Integer, String> entry : tempAnswerBean.getHandWritingMap().entrySet()) {
                // Entries whose file does not exist are skipped without notice.
                if (FileUtil.isFileExist(entry.getValue())) {
                    files.add(new SimpleUploadTempFileBean(0, entry.getKey(), entry.getValue()));
                }
            }
        }
        if (files.size() > 0) {
            UploadTempFileService.startUploadAction(taskId, files);
        } else {
            ToastUtils.showShort("调整的内容为空，请完成后提交！");
        }
    }

    @Override
    public void detach() {
        super.detach();
        SaveThumbAndUploadManager.getInstance().removeObserver();
    }
}
