package com.xh.comm.bean.channel;

/**
 * Scroll offset (raw pixels) of the material or the answer on the synced screen.
 */
public class SynScrollViewPosition extends BaseChannelBean {
    private int scrollX;
    private int scrollY;

    /**
     * isSynMaterial picks which view the offset belongs to: the material or the answer.
     */
    public SynScrollViewPosition(String taskId, boolean isSynMaterial, int scrollX, int scrollY) {
        super(taskId, isSynMaterial);
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    public int getScrollX() {
        return scrollX;
    }

    public int getScrollY() {
        return scrollY;
    }
}
