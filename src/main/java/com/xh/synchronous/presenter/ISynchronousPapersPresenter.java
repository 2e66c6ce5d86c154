package com.xh.synchronous.presenter;

/**
 * 老师同步页面的 presenter
 */
public interface ISynchronousPapersPresenter {
    /**
     * @param stopSyn 0 开启同步，1 关闭同步
     */
    void setSynState(int stopSyn, String taskId);
}
