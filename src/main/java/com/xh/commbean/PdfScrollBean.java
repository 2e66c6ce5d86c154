/*
 * Carries a PDF view's zoom, scroll offsets, progress, page and scale so another device can
 * reproduce the view. The offsets are fractions of the container rather than pixels, so the same
 * value fits any screen size: currentOffsetX 0.25 in an 800 px wide container is 200 px, and in a
 * 1200 px one it is 300 px.
 */
package com.xh.commbean;

/**
 * PDF 同步的缩放与滚动：偏移为占容器宽高的比例
 */
public class PdfScrollBean {

    private float zoom;
    private float currentOffsetX;
    private float currentOffsetY;
    private float progress;
    private int page;
    private float scale;

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public float getCurrentOffsetX() {
        return currentOffsetX;
    }

    public void setCurrentOffsetX(float currentOffsetX) {
        this.currentOffsetX = currentOffsetX;
    }

    public float getCurrentOffsetY() {
        return currentOffsetY;
    }

    public void setCurrentOffsetY(float currentOffsetY) {
        this.currentOffsetY = currentOffsetY;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
