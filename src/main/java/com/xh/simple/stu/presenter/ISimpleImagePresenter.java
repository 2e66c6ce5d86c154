/*
 * Presenter contract for image answers, implemented by SimpleImagePresenter: submit answer images
 * with a thumbnail view, or upload a temporary answer's strokes.
 */
package com.xh.simple.stu.presenter;

import android.util.SparseArray;
import android.view.View;

import com.xh.business_module.db.SimpleTempAnswerBean;

/**
 * 图片作答：上交答案图片，上传调整后的临时笔迹
 */
public interface ISimpleImagePresenter {
    void uploadImageAnswer(View thumbnailView, SparseArray<String> answerImagePaths);

    void uploadHandWritingFile(String taskId, SimpleTempAnswerBean tempAnswerBean);
}
