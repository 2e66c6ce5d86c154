/*
 * Adds a page-to-file-address map to the common student request fields, for saving a temporary
 * answer.
 */
package com.xh.stu.bean.request;

import java.util.HashMap;

/**
 * 保存(调整后的)临时答案：每页对应上传后的笔迹文件地址
 */
public class SaveTempAnswerReqBean extends BaseStuReqBean {
    /**
     * Keyed by page number. The caller's map is kept by reference, so later edits to it show up
     * here.
     */
    private HashMap<Integer, String> handWritingMap;

    public SaveTempAnswerReqBean(String taskId, HashMap<Integer, String> handWritingMap) {
        super(taskId);
        this.handWritingMap = handWritingMap;
    }

    public HashMap<Integer, String> getHandWritingMap() {
        return handWritingMap;
    }

    @Override
    public String toString() {
        return "SaveTempAnswerReqBean{taskId='" + taskId + "', userId=" + userId + ", handWritingMap=" + handWritingMap + '}';
    }
}
