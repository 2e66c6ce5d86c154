/*
 * Callbacks that a presenter calls on the teacher's image task screen: progress, task deletion,
 * the loaded material, stroke-change state and the result of a file upload.
 */
package com.xh.tea.image.image.ui;

import com.xh.business_module.db.MaterialInfoEntity;

import java.util.List;

/**
 * The teacher's image task screen.
 */
public interface ITeacherImageView {
    void showProgress();

    void hideProgress();

    void showTaskDeleted();

    void setImageMaterialData(MaterialInfoEntity materialInfoEntity);

    void setStorkeChanged(boolean changed);

    void setFileMd5();

    void doUploadFileSuc(List<String> fileServicePathList);

    void doUploadFileFail(int code, String errorMsg);
}
