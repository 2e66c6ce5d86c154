/*
 * Holds the query values of one home-page class list request. The constructor fills paging, the
 * time window, content type, folder and filters. The request kind and the visibility flag are set
 * afterwards through their own setters and keep 0 until then.
 */
package com.xh.requestbean;

/**
 * 首页课堂列表的请求参数，GET 时各字段作为 query 发送
 */
public class ClassListRequestBean {

    /** 日历（按时间段）请求 */
    public static final int REQUEST_TYPE_CALENDAR = 1;
    /** 全部课堂请求 */
    public static final int REQUEST_TYPE_ALL = 0;

    /** 从第几条开始 */
    private int offset;
    private int size;
    private int page;
    private long endTime;
    private long startTime;
    /** 列表内容：0 全部，1 课堂，2 课堂包 */
    private int type;
    /** 课堂包 id，为空时取首页 */
    private String folderId;
    /** 筛选项 json 列表，为空时不筛选 */
    private String filters;
    /**
     * Starts at 0, which equals REQUEST_TYPE_ALL, so a bean on which neither setter was called
     * counts as an all-classes request.
     */
    private int requestType;
    /** 0 未隐藏的课堂，1 隐藏的课堂 */
    private int visible;

    public ClassListRequestBean(int offset, int size, int page, long endTime, long startTime, int type, String folderId, String filters) {
        this.offset = offset;
        this.size = size;
        this.page = page;
        this.endTime = endTime;
        this.startTime = startTime;
        this.type = type;
        this.folderId = folderId;
        this.filters = filters;
    }

    public void setRequestTypeCalendar() {
        requestType = REQUEST_TYPE_CALENDAR;
    }

    public void setRequestTypeAll() {
        requestType = REQUEST_TYPE_ALL;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getOffset() {
        return offset;
    }
}
