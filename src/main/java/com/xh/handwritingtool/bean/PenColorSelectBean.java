/*
 * Holds three ints fixed at construction: a color resource id, the color value itself and the
 * swatch's selector drawable id. With no setters, an entry never changes after it is built.
 */
package com.xh.handwritingtool.bean;

/**
 * One palette entry: the color resource, its resolved color and the swatch drawable.
 */
public class PenColorSelectBean {
    private int penColorResId;
    private int penColor;
    private int penColorSelectorResId;

    public PenColorSelectBean(int penColorResId, int penColor, int penColorSelectorResId) {
        this.penColorResId = penColorResId;
        this.penColor = penColor;
        this.penColorSelectorResId = penColorSelectorResId;
    }

    public int getPenColorResId() {
        return penColorResId;
    }

    public int getPenColor() {
        return penColor;
    }

    public int getPenColorSelectorResId() {
        return penColorSelectorResId;
    }
}
