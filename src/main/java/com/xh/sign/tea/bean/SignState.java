package com.xh.sign.tea.bean;

/**
 * isSign of a student: 1 signed, 0 not signed.
 */
public enum SignState {
    /**
     * Compare server values with getCode rather than the ordinal, so the constants can be
     * reordered.
     */
    UN_SIGNED_STATE(0), SIGNED_STATE(1);

    private final int code;

    SignState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
