/*
 * Wraps a single resource answer: code and msg give the outcome, and data is the ResourceInfo
 * record itself, returned as stored.
 */
package com.xh.responsebean;

import com.xh.business_module.db.ResourceInfo;

/**
 * 单个资源信息
 */
public class SingleResourceResponseBean {

    private int code;
    private String msg;
    private ResourceInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResourceInfo getData() {
        return data;
    }
}
