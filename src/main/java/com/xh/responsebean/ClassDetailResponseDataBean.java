/*
 * Carries the class time details that come with a forced end-of-class notice: planned and real
 * start and end, the time status, lengths and remaining time, limits and the continuation flag.
 * The class has setters and no getters, so outside code can fill it but cannot read it back
 * through methods of its own.
 */
package com.xh.responsebean;

/**
 * 课堂上课时间详情（强制下课通知中携带）
 */
public class ClassDetailResponseDataBean {

    /**
     * The planned start and end sit beside the real ones in realStartTime and realEndTime; nothing
     * here checks that an end comes after its start.
     */
    private long startTime;
    private long endTime;
    private long realStartTime;
    private long realEndTime;
    private int timeStatus;
    /**
     * Because the field name itself begins with set, its setter is called setSetClassTime.
     */
    private boolean setClassTime;
    private int attendClass;
    private long totalLength;
    private long remainTime;
    private long recentClassroomLength;
    private int timeLimit;
    private int openAdvanceSignOut;
    private boolean toBeContinued;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRealStartTime(long realStartTime) {
        this.realStartTime = realStartTime;
    }

    public void setRealEndTime(long realEndTime) {
        this.realEndTime = realEndTime;
    }

    public void setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
    }

    public void setSetClassTime(boolean setClassTime) {
        this.setClassTime = setClassTime;
    }

    public void setAttendClass(int attendClass) {
        this.attendClass = attendClass;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public void setRecentClassroomLength(long recentClassroomLength) {
        this.recentClassroomLength = recentClassroomLength;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setOpenAdvanceSignOut(int openAdvanceSignOut) {
        this.openAdvanceSignOut = openAdvanceSignOut;
    }

    public void setToBeContinued(boolean toBeContinued) {
        this.toBeContinued = toBeContinued;
    }
}
