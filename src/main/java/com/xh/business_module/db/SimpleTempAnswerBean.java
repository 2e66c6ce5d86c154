/*
 * Keeps the student's unsubmitted answer as one greenDAO row per task, keyed by the task id
 * string. The map from page to file is flattened into a single String column by
 * IntegerStringMapConverter.
 */
package com.xh.business_module.db;

import java.util.HashMap;

import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The student's answer saved before submitting: page index to handwriting file url, and whether it is online.
 */
@Entity
public class SimpleTempAnswerBean {
    /**
     * taskId is the primary key, so saving a second bean with the same task id through
     * insertOrReplace overwrites the first row, while a plain insert fails on the duplicate key.
     */
    @Id
    private String taskId;
    private int isOnLine;
    @Convert(converter = IntegerStringMapConverter.class, columnType = String.class)
    private HashMap<Integer, String> handWritingMap;

    public SimpleTempAnswerBean(String taskId, int isOnLine, HashMap<Integer, String> handWritingMap) {
        this.taskId = taskId;
        this.isOnLine = isOnLine;
        this.handWritingMap = handWritingMap;
    }

    public SimpleTempAnswerBean() {
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getIsOnLine() {
        return this.isOnLine;
    }

    public void setIsOnLine(int isOnLine) {
        this.isOnLine = isOnLine;
    }

    /**
     * Returns the stored HashMap itself; changes to it reach the database only when the bean is
     * saved again.
     */
    public HashMap<Integer, String> getHandWritingMap() {
        return this.handWritingMap;
    }

    public void setHandWritingMap(HashMap<Integer, String> handWritingMap) {
        this.handWritingMap = handWritingMap;
    }
}
