/*
 * Wraps one page of the class list answer: code and msg give the outcome, and data holds the
 * page's entries plus the last flag. A caller can tell from isLast whether another page exists.
 */
package com.xh.responsebean;

import java.util.ArrayList;

/**
 * 课堂分页列表
 */
public class ClassRoomListResponseBean {

    private int code;
    private String msg;
    private ClassListResponseBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ClassListResponseBean getData() {
        return data;
    }

    public static class ClassListResponseBean {
        private boolean last;
        private ArrayList<ClassRoomDetail> page;

        public boolean isLast() {
            return last;
        }

        public ArrayList<ClassRoomDetail> getPage() {
            return page;
        }
    }
}
