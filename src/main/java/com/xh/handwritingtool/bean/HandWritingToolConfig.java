package com.xh.handwritingtool.bean;

/**
 * The pen size and color a toolbar keeps between uses.
 */
public class HandWritingToolConfig {
    private float penSize;
    private int penColor;

    /**
     * There are no setters, so a changed size or color means building a new instance.
     */
    public HandWritingToolConfig(float penSize, int penColor) {
        this.penSize = penSize;
        this.penColor = penColor;
    }

    public float getPenSize() {
        return penSize;
    }

    public int getPenColor() {
        return penColor;
    }
}
