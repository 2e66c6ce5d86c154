/*
 * Defines the action name and the immutable payload that PrePareToolManager broadcasts when a
 * prepare tool opens or changes its sync state.
 */
package com.xh.business_module.division_class;

/**
 * 备课工具之间的消息：prepare_tool_class_syn 携带开启（同步）的工具任务。
 */
public class PrePareToolAction {

    public static final String ACTION_CLASS_SYN = "prepare_tool_class_syn";

    /**
     * Payload: the sending tool's task id and whether that tool is syncing.
     */
    public static class PrePareToolTaskModule {
        private final String taskId;
        private final boolean isSyn;

        public PrePareToolTaskModule(String taskId, boolean isSyn) {
            this.taskId = taskId;
            this.isSyn = isSyn;
        }

        public String getTaskId() {
            return taskId;
        }

        public boolean isSyn() {
            return isSyn;
        }
    }
}
