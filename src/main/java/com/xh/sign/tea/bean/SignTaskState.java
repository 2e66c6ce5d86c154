package com.xh.sign.tea.bean;

/**
 * isFinish of a sign task.
 */
public enum SignTaskState {
    /**
     * Compare isFinish values with getCode rather than the ordinal, so the constants can be
     * reordered.
     */
    UN_FINISH(0), FINISH(1);

    private final int code;

    SignTaskState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
