/*
 * Page contract used by SimpleTeaAnswerPresenter to restore content and report a saved answer.
 */
package com.xh.simple.comm.ui;

/**
 * 编辑参考答案页
 */
public interface ISimpleTeaAnswerView {
    void restoreContent(int templateW, int tc_w, String teacher_material_url, int material_rect[], String teacherInput, int stu_render_size[], String strokesContent);
    void setTeacherAnswerSuccess();
    void addFloatingPicView(String path);
}
