/*
 * Binds the student sync view to a SynchronousStudentModel, built when the presenter is
 * constructed and given this presenter; no request methods are declared here.
 */
package com.xh.synchronous.presenter.impl;

import com.xh.synchronous.model.ISynchronousStudentModel;
import com.xh.synchronous.model.impl.SynchronousStudentModel;
import com.xh.synchronous.presenter.ISynchronousStudentPresenter;
import com.xh.synchronous.ui.ISynchronousStudentView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * 学生同步页面的 presenter：同步内容由各作答页面自己加载
 */
public class SynStuPresenter extends XhBasePresenter<ISynchronousStudentView> implements ISynchronousStudentPresenter {
    private final ISynchronousStudentModel mModel = new SynchronousStudentModel(this);
}
