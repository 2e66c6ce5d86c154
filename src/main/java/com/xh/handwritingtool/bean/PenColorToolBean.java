/*
 * Pairs a color and line type with the two head drawable ids the pen button shows for them, all
 * five values fixed at construction. penColorResId is stored but has no getter, so only the color
 * value, line type and the two drawable ids can be read back.
 */
package com.xh.handwritingtool.bean;

import com.zhitongyunle.xh_handwriting.DrawType;

/**
 * The pen button's two head drawables for one color and line type.
 */
public class PenColorToolBean {
    private int penColorResId;
    private int penColor;
    private DrawType penDrawType;
    private int headTopPenDrawableResId;
    private int headBottomPenDrawableResId;

    public PenColorToolBean(int penColorResId, int penColor, DrawType penDrawType,
                            int headTopPenDrawableResId, int headBottomPenDrawableResId) {
        this.penColorResId = penColorResId;
        this.penColor = penColor;
        this.penDrawType = penDrawType;
        this.headTopPenDrawableResId = headTopPenDrawableResId;
        this.headBottomPenDrawableResId = headBottomPenDrawableResId;
    }

    public int getPenColor() {
        return penColor;
    }

    public DrawType getPenDrawType() {
        return penDrawType;
    }

    public int getHeadTopPenDrawableResId() {
        return headTopPenDrawableResId;
    }

    public int getHeadBottomPenDrawableResId() {
        return headBottomPenDrawableResId;
    }
}
