/*
 * Pairs a sync permission type with its on state; only the state can change after construction.
 */
package com.xh.business_module.bean;

/**
 * 同步权限开关：类型与是否打开
 */
public class SynPermissionBean {

    private int type;
    private boolean on;

    public SynPermissionBean(int type, boolean on) {
        this.type = type;
        this.on = on;
    }

    public int getType() {
        return type;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
