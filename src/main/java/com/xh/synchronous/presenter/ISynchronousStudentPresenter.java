package com.xh.synchronous.presenter;

/**
 * 学生同步页面的 presenter
 */
public interface ISynchronousStudentPresenter {
}
