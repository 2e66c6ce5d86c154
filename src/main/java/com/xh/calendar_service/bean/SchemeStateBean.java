/*
 * Holds one status int, set through its setter.
 */
package com.xh.calendar_service.bean;

/**
 * 日历方案的状态
 */
public class SchemeStateBean {
    private int status;

    public void setStatus(int status) {
        this.status = status;
    }
}
