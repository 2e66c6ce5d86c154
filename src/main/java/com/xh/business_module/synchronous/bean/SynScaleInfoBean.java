/*
 * Holds ratioX, ratioY, scale, index and the isM and isS flags. A new bean starts with ratios 0,
 * scale 1, index 0 and both flags false. Nothing checks ranges, so a zero or negative scale is
 * stored as given.
 */
package com.xh.business_module.synchronous.bean;

public class SynScaleInfoBean {
    private float ratioX = 0f;
    private float ratioY = 0f;
    /**
     * scale starts at 1, not 0, so a bean whose scale was never set leaves any value multiplied by
     * it unchanged. For example, 200 × 1 = 200.
     */
    private float scale = 1f;
    private int index;
    private boolean isM;
    //是否是简版
    private boolean isS;

    public SynScaleInfoBean() {
    }

    /**
     * Sets only isS. Every other field keeps its initializer or default.
     */
    public SynScaleInfoBean(boolean isS) {
        this.isS = isS;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getRatioX() {
        return ratioX;
    }

    public void setRatioX(float ratioX) {
        this.ratioX = ratioX;
    }

    public float getRatioY() {
        return ratioY;
    }

    public void setRatioY(float ratioY) {
        this.ratioY = ratioY;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean isS() {
        return isS;
    }

    public void setS(boolean isS) {
        this.isS = isS;
    }

    public boolean isM() {
        return isM;
    }

    /**
     * setM writes isM and setS writes isS, with the "is" prefix dropped from the names.
     */
    public void setM(boolean isM) {
        this.isM = isM;
    }

    /**
     * Unlike several sibling beans, this prints every field.
     */
    @Override
    public String toString() {
        return "SynScaleInfoBean{" +
                "ratioX=" + ratioX +
                ", ratioY=" + ratioY +
                ", scale=" + scale +
                ", index=" + index +
                ", isM=" + isM +
                ", isS=" + isS +
                '}';
    }
}
