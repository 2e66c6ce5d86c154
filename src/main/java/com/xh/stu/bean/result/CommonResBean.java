/*
 * Generic response holding a code, a message and an untyped data value, all read through getters.
 */
package com.xh.stu.bean.result;

/**
 * 通用返回：code、msg 和任意 data(JSON 数字按 Double 解析)
 */
public class CommonResBean {
    private int code;
    private String msg;
    /**
     * Callers must check the runtime type and cast before using it.
     */
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CommonResBean{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
