package com.xh.sign.tea.worker;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Result of a SignWorker run: either only a request to check again later, or the regrouped list.
 */
public class SignCallback {
    /**
     * Fields are public and unset by default, false and null.
     */
    public boolean isDelayRefreshTask;
    public List<MultiItemEntity> mAllFinalRefreshStudents;
}
