/*
 * Results TeacherImagePresenter pushes to the screen: the task's material or a deleted-task state,
 * the stroke-file upload outcome, and the steps after a successful update.
 */
package com.xh.simple.tea.ui;

import com.xh.business_module.db.MaterialInfoEntity;

import java.util.List;

/**
 * 老师看图片题材料、批注
 */
public interface ITeacherImageView {
    void setImageMaterialData(MaterialInfoEntity data);
    void showTaskDeleted();
    void doUploadFileSuc(List<String> result);
    void doUploadFileFail(int errorCode, String errorStr);
    void setStorkeChanged(boolean isStrokeChanged);
    void setFileMd5();
    void needClose();
}
