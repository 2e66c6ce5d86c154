package com.xh.sign.common.task;

/**
 * Shared cancel flag of the workers a host schedules.
 */
public class WorkerCancellation {
    /**
     * volatile so a cancel set on one thread is seen by workers running on others.
     */
    private volatile boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
