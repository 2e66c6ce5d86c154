/*
 * Response with a status code, a message and a list of student ids; it has getters only, and
 * toString prints all three values.
 */
package com.xh.simple.comm.bean;

import java.util.ArrayList;

/**
 * 学生 id 列表的返回(如给某个学生点赞的同学)
 */
public class StudentIdListResBean {
    private int code;
    private String msg;
    private ArrayList<Integer> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<Integer> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "StudentIdListResBean{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
