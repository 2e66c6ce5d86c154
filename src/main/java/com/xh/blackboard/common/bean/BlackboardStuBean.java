package com.xh.blackboard.common.bean;

/**
 * A page as the student sees it: the teacher's page plus the teacher's view of it (pan as
 * fractions of the page, zoom) and whether the teacher locked the students to it.
 */
public class BlackboardStuBean extends BlackboardBean {
    /**
     * An unset teacher view leaves all three at 0, scale included, not 1.
     */
    private float ratioX;
    private float ratioY;
    private float scale;
    /**
     * Defaults to false, unlocked.
     */
    private boolean lock;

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

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }
}
