/*
 * A response object with getters only and no setters or constructor, so its fields are filled by
 * deserializing the server's reply; fields missing from it stay 0 or null.
 */
package com.xh.microrecord.bean.res;

/**
 * A micro-lesson as the server keeps it.
 */
public class MicroRecordRes {
    private int bizIndex;
    private String microRecordId;
    private String microRecordUrl;
    private String thumbnailUrl;
    private long duration;

    public int getBizIndex() {
        return bizIndex;
    }

    public String getMicroRecordId() {
        return microRecordId;
    }

    public String getMicroRecordUrl() {
        return microRecordUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public long getDuration() {
        return duration;
    }
}
