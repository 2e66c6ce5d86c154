/*
 * The teacher page as the presenter sees it: results and failures of turning sync on or off come
 * back here, and the page reports its synchronousType.
 */
package com.xh.synchronous.ui;

import com.xh.synchronous.manager.MicroRecordManager;

/**
 * 老师同步页面
 */
public interface ISynTeacherView {
    /**
     * @param synType 0 开启，1 关闭
     */
    void setSynStateSuccess(int synType);

    void showFailedDialog(int synState, String taskId, int code, String message);

    void initMicroRecordImageListener(MicroRecordManager.IRecordListener listener);

    int getSynchronousType();
}
