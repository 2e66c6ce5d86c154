/*
 * Wraps the class detail answer for a student: code, msg and desc describe the outcome, and data
 * carries the details themselves, returned as is.
 */
package com.xh.responsebean;

/**
 * 学生进入课堂时的课堂详情
 */
public class StuClassDetailResponseBean {

    private int code;
    private String msg;
    private String desc;
    private StuClassDetailDataResponseBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDesc() {
        return desc;
    }

    public StuClassDetailDataResponseBean getData() {
        return data;
    }
}
