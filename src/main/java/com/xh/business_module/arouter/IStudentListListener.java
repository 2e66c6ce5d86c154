/*
 * Callbacks for the student list panel opening or closing, and for communication starting or
 * stopping.
 */
package com.xh.business_module.arouter;

/**
 * 老师端学生列表面板的状态
 */
public interface IStudentListListener {

    void onOpenOrCloseStatusChange(boolean studentListOpen);

    void onCommunicateStatusChange(boolean communicating);
}
