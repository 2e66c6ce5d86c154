package com.xh.common.base;

/**
 * The envelope of every backend answer: a code (200 is success), a message and a description.
 */
public class BaseResBean {
    /**
     * Success is 200; any other code is read as a failure.
     */
    private int code;
    private String msg;
    private String desc;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        // For logs; a null msg or desc prints as 'null'.
        return "BaseResBean{code=" + code + ", msg='" + msg + "', desc='" + desc + "'}";
    }
}
