/*
 * Carries one button's tool type, icon and selected flag from the constructor; afterwards only
 * select and clickEnable change, through their setters.
 */
package com.xh.handwritingtool.bean;

/**
 * One optional toolbar button: its type, whether it is selected or clickable, and its icon.
 */
public class OtherToolViewParameterBean {
    private int toolType;
    private boolean select;
    /**
     * Starts true and the constructor does not touch it, so a new button is clickable until
     * setClickEnable(false).
     */
    private boolean clickEnable = true;
    private int drawableRes;

    public OtherToolViewParameterBean(int toolType, boolean select, int drawableRes) {
        this.toolType = toolType;
        this.select = select;
        this.drawableRes = drawableRes;
    }

    public int getToolType() {
        return toolType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isClickEnable() {
        return clickEnable;
    }

    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
