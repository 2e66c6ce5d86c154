/*
 * Implements ISynchronousStudentModel and keeps only a presenter reference; the class defines no
 * request methods of its own.
 */
package com.xh.synchronous.model.impl;

import com.xh.synchronous.model.ISynchronousStudentModel;
import com.xh.synchronous.presenter.ISynchronousStudentPresenter;

/**
 * 文件描述：同步课堂Model
 */
public class SynchronousStudentModel implements ISynchronousStudentModel {

    private ISynchronousStudentPresenter mPresenter;

    public SynchronousStudentModel(ISynchronousStudentPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

}
