package com.xh.synchronous.ui;

/**
 * 学生同步页面
 */
public interface ISynchronousStudentView {
}
