/*
 * Response wrapper: code and msg describe the result, and data holds one page of classrooms plus a
 * record count. Fields not filled from the response stay null, including data and its page.
 */
package com.xh.business_module.bean;

import com.xh.responsebean.ClassRoomDetail;

import java.util.ArrayList;

/**
 * 隐藏/收藏的课堂列表（分页）
 */
public class RecycleBinBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ArrayList<ClassRoomDetail> page;
        private int recordCount;

        public ArrayList<ClassRoomDetail> getPage() {
            return page;
        }

        public int getRecordCount() {
            return recordCount;
        }
    }
}
