/*
 * Student-side reference answer screen. It hides the write-type switch, the handwriting tools and
 * the save button, and sets the content view to non-input mode, so the answer can only be viewed.
 */
package com.xh.simple.stu.ui.impl;

import android.view.View;

import com.xh.simple.comm.ui.impl.BaseSimpleTeaAnswerActivity;

/**
 * 学生看老师的参考答案，只能看
 */
public class SimpleTeaAnswerStuActivity extends BaseSimpleTeaAnswerActivity {

    @Override
    protected void setTeacherOrStudentUI() {
        mWriteTypeViewGroup.setVisibility(View.GONE);
        mHandwritingToolView.setVisibility(View.GONE);
        mBtnSave.setVisibility(View.GONE);
        mContentView.setInputMode(false);
    }

    @Override
    protected void saveAndSubmitTeacherAnswer(boolean isSubmit) {
        // 学生端没有保存按钮，不会调到
    }
}
