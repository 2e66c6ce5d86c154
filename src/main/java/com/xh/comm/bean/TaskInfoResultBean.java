/*
 * Holds the fields of one result query and prints them for logs; only the constructor sets types.
 */
package com.xh.comm.bean;

import java.util.Arrays;

/**
 * Query of "/api/v1/question/getResult": a task's material or a student's answer on a desktop;
 * types names what to fetch (1 material, 4 answer).
 */
public class TaskInfoResultBean {
    private String taskId;
    private String desktopId;
    private int stuId;
    private int userId;
    private int[] types;

    public TaskInfoResultBean(String taskId, String desktopId, int stuId, int userId, int[] types) {
        this.taskId = taskId;
        this.desktopId = desktopId;
        this.stuId = stuId;
        this.userId = userId;
        // The array is stored as given, not copied, so later changes by the caller show in this
        // query.
        this.types = types;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the array's values, for example types {1, 4} as "[1, 4]", where
        // plain concatenation would print only the array's identity.
        return "TaskInfoResultBean{taskId='" + taskId + "', desktopId='" + desktopId + "', stuId=" + stuId
                + ", userId=" + userId + ", types=" + Arrays.toString(types) + "}";
    }
}
