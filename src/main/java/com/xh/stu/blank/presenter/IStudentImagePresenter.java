/*
 * Declares the presenter for image answers to blank-filling questions: saving canvas views as
 * local images and batch-uploading handwriting image paths.
 */
package com.xh.stu.blank.presenter;

import android.util.SparseArray;
import android.view.View;

import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface IStudentImagePresenter extends IBasePresenter {
    /**
     * 将画布保存到本地生成一个图片路径
     * @param canvasViews
     */
    void shotScreen(SparseArray<View> canvasViews);
    /**
     * 批量上传填空题图片路径
     * @param imagePaths
     */
    void uploadHandWritingFile(List<String> imagePaths);
}
