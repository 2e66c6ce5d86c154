package com.xh.player.cover.model;

/**
 * A block hiding part of a document from the students, in document coordinates; the teacher
 * reveals it (hidden false) or hides it again.
 */
public class CoverBlock {
    private float left;
    private float top;
    private float width;
    private float height;
    /**
     * Blocks start hidden, so a new block covers its area until the teacher reveals it.
     */
    private boolean hidden = true;

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
