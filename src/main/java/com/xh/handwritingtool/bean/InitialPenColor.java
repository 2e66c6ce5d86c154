package com.xh.handwritingtool.bean;

/**
 * A starting pen color, by its position in the toolbar's palette.
 */
public enum InitialPenColor {
    /**
     * Each code is a palette position, so it must follow any reordering of the palette.
     */
    WHITE(7), RED(8);

    private final int code;

    InitialPenColor(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
