package com.xh.comm.bean.channel;

/**
 * The scratch paper of page index was opened or closed on the synced screen.
 */
public class SynScratchPaperVisible extends BaseChannelBean {
    private int index;
    private boolean isOpen;

    /**
     * index is the page whose scratch paper changed; isOpen is its new state.
     */
    public SynScratchPaperVisible(String taskId, int index, boolean isOpen) {
        super(taskId);
        this.index = index;
        this.isOpen = isOpen;
    }

    public int getIndex() {
        return index;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
