/*
 * Holds one pen choice: a color int and a line type set by the constructor, plus top and bottom
 * head drawable ids that start at fixed defaults until their setters replace them. The copy
 * constructor copies all four fields, so setters called on the copy do not change the source bean.
 */
package com.xh.handwritingtool.bean;

import com.xh.handtoolview.R;
import com.zhitongyunle.xh_handwriting.DrawType;

/**
 * The chosen pen: color, line type and the two head drawables its button shows.
 */
public class ChoicePenParameterBean {
    private int penColor;
    private DrawType penDrawType;
    /**
     * The two-argument constructor leaves both head drawables at these defaults.
     */
    private int headTopPenDrawable = R.drawable.hand_writing_tool_head_pen_color_normal;
    private int headBottomPenDrawable = R.drawable.hand_writing_tool_head_pen_color_000000_shiquxian;

    public ChoicePenParameterBean(int penColor, DrawType penDrawType) {
        this.penColor = penColor;
        this.penDrawType = penDrawType;
    }

    /**
     * other must be non-null, since its fields are read directly.
     */
    public ChoicePenParameterBean(ChoicePenParameterBean other) {
        this.penColor = other.penColor;
        this.penDrawType = other.penDrawType;
        this.headTopPenDrawable = other.headTopPenDrawable;
        this.headBottomPenDrawable = other.headBottomPenDrawable;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public DrawType getPenDrawType() {
        return penDrawType;
    }

    public void setPenDrawType(DrawType penDrawType) {
        this.penDrawType = penDrawType;
    }

    public int getHeadTopPenDrawable() {
        return headTopPenDrawable;
    }

    public void setHeadTopPenDrawable(int headTopPenDrawable) {
        this.headTopPenDrawable = headTopPenDrawable;
    }

    public int getHeadBottomPenDrawable() {
        return headBottomPenDrawable;
    }

    public void setHeadBottomPenDrawable(int headBottomPenDrawable) {
        this.headBottomPenDrawable = headBottomPenDrawable;
    }
}
