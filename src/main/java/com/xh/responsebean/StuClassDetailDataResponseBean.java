/*
 * Read-only data a student receives on entering a class: the desktops list, the teacher's address,
 * class name, type and form, planned and real times, the end and sign-out flags, the
 * EndForCwpLocked time with its expired flag, and the OpocStuDetail object. No getter changes or
 * checks a value. Each getter hands back exactly what was filled in.
 */
package com.xh.responsebean;

import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;

import java.util.ArrayList;

/**
 * 学生端课堂详情：桌面、老师地址、上课时间与课件锁定信息
 */
public class StuClassDetailDataResponseBean {

    /**
     * getDesktops returns this same list object, not a copy, so changes a caller makes to it show
     * here too.
     */
    private ArrayList<ClassDetailSimpleDeskTopResponseBean> desktops;
    private String teaIP;
    private int hasNewMsg;
    private String classroomName;
    private int classroomType;
    private int classroomForm;
    private long startTime;
    private long endTime;
    private long realStartTime;
    private long realEndTime;
    private long intervalTime;
    private boolean setClassTime;
    private int attendClass;
    private boolean wholeClassroomEnded;
    private boolean advanceSignOut;
    private long endForCwpLockedTime;
    private boolean endForCwpLockedExpired;
    private boolean hasTimeLimit;
    /**
     * OpocStuDetail has no fields of its own, so this value only tells whether the answer carried
     * the object at all (non-null) or not.
     */
    private OpocStuDetail opocStuDetail;

    public ArrayList<ClassDetailSimpleDeskTopResponseBean> getDesktops() {
        return desktops;
    }

    public String getTeaIP() {
        return teaIP;
    }

    public int getHasNewMsg() {
        return hasNewMsg;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public int getClassroomType() {
        return classroomType;
    }

    public int getClassroomForm() {
        return classroomForm;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getRealStartTime() {
        return realStartTime;
    }

    public long getRealEndTime() {
        return realEndTime;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public boolean isSetClassTime() {
        return setClassTime;
    }

    public int getAttendClass() {
        return attendClass;
    }

    public boolean isWholeClassroomEnded() {
        return wholeClassroomEnded;
    }

    public boolean hasAdvinceSignOut() {
        return advanceSignOut;
    }

    public long getEndForCwpLockedTime() {
        return endForCwpLockedTime;
    }

    public boolean getEndForCwpLockedExpired() {
        return endForCwpLockedExpired;
    }

    public boolean getHasTimeLimit() {
        return hasTimeLimit;
    }

    public OpocStuDetail getOpocStuDetail() {
        return opocStuDetail;
    }
}
