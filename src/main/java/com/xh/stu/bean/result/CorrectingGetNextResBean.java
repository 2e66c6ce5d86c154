/*
 * Response for peer marking that carries the next student answer to mark, if there is one.
 */
package com.xh.stu.bean.result;

import com.xh.business_module.db.SimpleStuAnswersBean;

/**
 * 学生互批：下一个要批改的学生答案，data 为空表示没有可批改的了
 */
public class CorrectingGetNextResBean {
    private int code;
    private String msg;
    private SimpleStuAnswersBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public SimpleStuAnswersBean getData() {
        return data;
    }

    @Override
    public String toString() {
        // Null-safe: when there is no next answer it prints stuId=null instead of throwing.
        return "CorrectingGetNextResBean{code=" + code + ", msg='" + msg + "', stuId=" + (data == null ? null : data.getStuId()) + '}';
    }
}
