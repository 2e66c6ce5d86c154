/*
 * Pairs a list of teacher stroke points with whether they belong to the draft area. Both are fixed
 * by the constructor, and the list is stored as given, not copied.
 */
package com.xh.commbean;

import java.util.List;

/**
 * 老师的实时笔迹，T 为笔迹点的类型（同步页为 Ma，PDF 为 PenPointBean）；draftStatus 为草稿区笔迹
 */
public class RestoreStokesBean<T> {

    private boolean draftStatus;
    private List<T> stokes;

    public RestoreStokesBean(boolean draftStatus, List<T> stokes) {
        this.draftStatus = draftStatus;
        this.stokes = stokes;
    }

    public boolean isDraftStatus() {
        return draftStatus;
    }

    public List<T> getStokes() {
        return stokes;
    }
}
