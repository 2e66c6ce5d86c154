/*
 * Holds whether packing a course file succeeded, and a describing text.
 */
package com.xh.microrecord.entity;

/**
 * The outcome of packing a course file.
 */
public class CwpPackEntity {
    private boolean success;
    private String desc;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
