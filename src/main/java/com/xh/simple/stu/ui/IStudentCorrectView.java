/*
 * Declares the callbacks a peer-marking screen exposes: show the current student's answer, the
 * marking-over, timeout and permission-recycled dialogs, and the remark selection.
 */
package com.xh.simple.stu.ui;

import com.xh.business_module.db.SimpleStuAnswersBean;

/**
 * 学生互批页
 */
public interface IStudentCorrectView {
    void setCurrStuAnswerInfo(String taskId, int taskType, boolean isShowScore, SimpleStuAnswersBean currStuAnswer);
    void showCorrectOverDialog();
    void showCorrectTimeoutDialog(String content);
    void setRemarkSelect(boolean isSelect);
    void showPermissionRecycledDialog(String content);
}
