package com.xh.audioanswer.comm.bean;

/**
 * The backend's answer to a voice answer request: code (200 is success), msg and data.
 */
public class BaseResBean {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Untyped, so each caller must know the shape its request returns.
     */
    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResBean{" + "code=" + code + ", " + "msg=" + msg + ", " + "data=" + data + '}';
    }
}
