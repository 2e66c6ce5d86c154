package com.xh.handwritingtool.bean;

/**
 * A starting pen size, by its position in the toolbar's sizes.
 */
public enum InitialPenSize {
    /**
     * The code is a position in the size list, not a size itself.
     */
    NORMAL(1);

    private final int code;

    InitialPenSize(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
