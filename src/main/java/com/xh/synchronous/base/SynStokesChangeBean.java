/*
 * A mutable holder for one stroke change: a position index, plus flags for whether it concerns
 * material and whether it is scratch. The constructor takes the material flag first, then the
 * index, then the scratch flag, which differs from the field order.
 */
package com.xh.synchronous.base;

public class SynStokesChangeBean {
    private int index;
    private boolean isMaterial;
    private boolean isScratch;

    public SynStokesChangeBean(boolean isMaterial, int index, boolean isScratch) {
        this.index = index;
        this.isMaterial = isMaterial;
        this.isScratch = isScratch;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isMaterial() {
        return isMaterial;
    }

    public void setMaterial(boolean material) {
        isMaterial = material;
    }

    public boolean isScratch() {
        return isScratch;
    }

    public void setScratch(boolean scratch) {
        isScratch = scratch;
    }
}
