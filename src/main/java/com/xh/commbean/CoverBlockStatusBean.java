/*
 * Holds the show state of one cover block over a PDF: whether it is hidden, and the block's index.
 * toString prints both fields for logging.
 */
package com.xh.commbean;

/**
 * PDF 遮挡块的显示状态（消息 2259）
 */
public class CoverBlockStatusBean {

    private boolean hidden;
    private int index;

    public boolean isHidden() {
        return hidden;
    }

    public int getIndex() {
        return index;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "CoverBlockStatusBean{hidden=" + hidden + ", index=" + index + "}";
    }
}
