/*
 * Request body for adding one micro-course to a task's course set. It carries the base client
 * fields from BaseTeaReqBean, its own position number and JSON string, and a nested MicroRecordReq
 * that holds the course's index, cover URL, course URL and duration. Both constructors set only
 * the nested request, and the second also sets the base fields, so bizIndex and wkJson stay 0 and
 * null until their setters are called.
 */
package com.xh.microrecord.bean.req;

import com.xh.tea.bean.req.BaseTeaReqBean;

public class InsertMicroRecordReqBean extends BaseTeaReqBean {
    /**
     * The outer bizIndex is kept apart from MicroRecordReq.bizIndex; neither constructor copies
     * one into the other, so each must be set on its own.
     */
    private int bizIndex;//微课在微课集中的序号
    private String wkJson;
    private MicroRecordReq microRecordInfoRequest;

    public InsertMicroRecordReqBean(MicroRecordReq microRecordInfoRequest) {
        this.microRecordInfoRequest = microRecordInfoRequest;
    }

    /**
     * The four client fields go to the BaseTeaReqBean constructor before the nested request is
     * stored.
     */
    public InsertMicroRecordReqBean(String appId, String userToken, String clientSign, int clientType, MicroRecordReq microRecordInfoRequest) {
        super(appId, userToken, clientSign, clientType);
        this.microRecordInfoRequest = microRecordInfoRequest;
    }

    public int getBizIndex() {
        return bizIndex;
    }

    public void setBizIndex(int bizIndex) {
        this.bizIndex = bizIndex;
    }

    public String getWkJson() {
        return wkJson;
    }

    public void setWkJson(String wkJson) {
        this.wkJson = wkJson;
    }

    public MicroRecordReq getMicroRecordInfoRequest() {
        return microRecordInfoRequest;
    }

    public void setMicroRecordInfoRequest(MicroRecordReq microRecordInfoRequest) {
        this.microRecordInfoRequest = microRecordInfoRequest;
    }

    /**
     * 微课信息
     */
    public static class MicroRecordReq {
        /**
         * 微课在微课集中的序号
         */
        private int bizIndex;
        /**
         * 封面地址
         */
        private String thumbnailUrl;
        /**
         * 微课地址
         */
        private String microRecordUrl;
        /**
         * 微课时长
         */
        private int duration;

        /**
         * All four fields are taken as given with no checks, so null URLs or a negative duration
         * pass straight through.
         */
        public MicroRecordReq(int bizIndex, String thumbnailUrl, String microRecordUrl, int duration) {
            this.bizIndex = bizIndex;
            this.thumbnailUrl = thumbnailUrl;
            this.microRecordUrl = microRecordUrl;
            this.duration = duration;
        }

        public String getMicroRecordUrl() {
            return microRecordUrl;
        }

        public void setMicroRecordUrl(String microRecordUrl) {
            this.microRecordUrl = microRecordUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getBizIndex() {
            return bizIndex;
        }

        public void setBizIndex(int bizIndex) {
            this.bizIndex = bizIndex;
        }
    }
}
