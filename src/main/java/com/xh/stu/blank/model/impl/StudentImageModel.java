/*
 * Image-answer model that only keeps the presenter passed to its constructor and has no behavior
 * of its own.
 */
package com.xh.stu.blank.model.impl;

import com.xh.stu.blank.model.IStudentImageModel;
import com.xh.stu.blank.presenter.IStudentImagePresenter;

public class StudentImageModel implements IStudentImageModel {
    private final IStudentImagePresenter mPresenter;

    public StudentImageModel(IStudentImagePresenter presenter) {
        mPresenter = presenter;
    }
}
