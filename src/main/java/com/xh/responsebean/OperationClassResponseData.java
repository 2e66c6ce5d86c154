/*
 * Holds the answer to a hide, collect or restore request: code and msg give the outcome, and the
 * nested bean carries the class ids and package ids that were not fully handled. If the answer
 * leaves a list out, that list stays null.
 */
package com.xh.responsebean;

import java.util.ArrayList;

/**
 * 隐藏/收藏/恢复课堂的结果：data 为处理失败（或部分成功）的课堂与课堂包 id
 */
public class OperationClassResponseData {

    private int code;
    private String msg;
    private OperationClassResponseBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public OperationClassResponseBean getData() {
        return data;
    }

    public static class OperationClassResponseBean {
        private ArrayList<String> classroomIds;
        private ArrayList<String> folderIds;

        public ArrayList<String> getClassroomIds() {
            return classroomIds;
        }

        public ArrayList<String> getFolderIds() {
            return folderIds;
        }
    }
}
