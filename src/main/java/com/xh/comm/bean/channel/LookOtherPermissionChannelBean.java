package com.xh.comm.bean.channel;

/**
 * Teacher opens or closes the students' right to look at the others' answers of a task.
 */
public class LookOtherPermissionChannelBean extends BaseChannelBean {
    private boolean isOpen;

    /**
     * True opens the right to look, false closes it.
     */
    public LookOtherPermissionChannelBean(String taskId, boolean isOpen) {
        super(taskId);
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
