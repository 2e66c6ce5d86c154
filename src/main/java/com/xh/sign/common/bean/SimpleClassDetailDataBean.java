/*
 * Holds the timing details of a class session: scheduled and actual start and end times, a time
 * status, flags for teacher-set timing and continued classes, attendance, total length, remaining
 * time, recent session length, an advance limit and an early sign-out setting. Each of the 13
 * fields has a plain getter and setter. The class can move between Android components as a
 * Parcelable whose write and read sequences must match exactly.
 */
package com.xh.sign.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课堂详情数据
 */
public class SimpleClassDetailDataBean implements Parcelable {

    /**
     * "startTime": "15",
     * "endTime": "30",
     * "realStartTime": "11.54",
     * "realEndTime": "44",
     * "timeStatus": "1"
     * attendClass: 1 1 是  0否
     * totalLength: 1541   课堂随堂总时长
     * toBeContinued : false 是连排课程
     */

    private long startTime;
    private long endTime;
    private long realStartTime;
    private long realEndTime;
    /**
     * timeStatus and attendClass are stored as ints with no check of allowed values.
     */
    private int timeStatus;
    private boolean setClassTime; //true 教师设置课程时间   false 默认
    private boolean toBeContinued;
    private int attendClass;
    private long totalLength;
    private long remainTime; //连排课程剩余总课堂时长
    private long recentClassroomLength; //最近一节本次已上课课堂时长
    private int timeLimit; //允许提前多少分钟
    /**
     * An int, not a boolean, so it is parcelled with writeInt while the two true/false fields take
     * one byte each.
     */
    private int openAdvanceSignOut;  //是否提前签退

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getRealStartTime() {
        return realStartTime;
    }

    public void setRealStartTime(long realStartTime) {
        this.realStartTime = realStartTime;
    }

    public long getRealEndTime() {
        return realEndTime;
    }

    public void setRealEndTime(long realEndTime) {
        this.realEndTime = realEndTime;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public void setTimeStatus(int timeStatus) {
        this.timeStatus = timeStatus;
    }

    public boolean isSetClassTime() {
        return setClassTime;
    }

    public void setSetClassTime(boolean setClassTime) {
        this.setClassTime = setClassTime;
    }

    public int getAttendClass() {
        return attendClass;
    }

    public void setAttendClass(int attendClass) {
        this.attendClass = attendClass;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public long getRecentClassroomLength() {
        return recentClassroomLength;
    }

    public void setRecentClassroomLength(long recentClassroomLength) {
        this.recentClassroomLength = recentClassroomLength;
    }

    public int getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        this.timeLimit = timeLimit;
    }

    public int getOpenAdvanceSignOut() {
        return openAdvanceSignOut;
    }

    public void setOpenAdvanceSignOut(int openAdvanceSignOut) {
        this.openAdvanceSignOut = openAdvanceSignOut;
    }

    public boolean isToBeContinued() {
        return toBeContinued;
    }

    public void setToBeContinued(boolean toBeContinued) {
        this.toBeContinued = toBeContinued;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write sequence: four longs for the times, timeStatus, the two flags as bytes,
        // attendClass, three longs for the lengths and remaining time, then timeLimit and
        // openAdvanceSignOut; the parcel constructor reads this exact sequence.
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.realStartTime);
        dest.writeLong(this.realEndTime);
        dest.writeInt(this.timeStatus);
        // Each boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.setClassTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.toBeContinued ? (byte) 1 : (byte) 0);
        dest.writeInt(this.attendClass);
        dest.writeLong(this.totalLength);
        dest.writeLong(this.remainTime);
        dest.writeLong(this.recentClassroomLength);
        dest.writeInt(this.timeLimit);
        dest.writeInt(this.openAdvanceSignOut);
    }

    public SimpleClassDetailDataBean() {
    }

    /**
     * A new field must be written and read at the same position in both methods; reading a long
     * where an int was written, for example, shifts every later field.
     */
    protected SimpleClassDetailDataBean(Parcel in) {
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.realStartTime = in.readLong();
        this.realEndTime = in.readLong();
        this.timeStatus = in.readInt();
        // Any non-zero byte reads back as true.
        this.setClassTime = in.readByte() != 0;
        this.toBeContinued = in.readByte() != 0;
        this.attendClass = in.readInt();
        this.totalLength = in.readLong();
        this.remainTime = in.readLong();
        this.recentClassroomLength = in.readLong();
        this.timeLimit = in.readInt();
        this.openAdvanceSignOut = in.readInt();
    }

    /**
     * Parcel readers use this creator to rebuild instances through the protected constructor and
     * to allocate arrays of the requested size.
     */
    public static final Parcelable.Creator<SimpleClassDetailDataBean> CREATOR = new Parcelable.Creator<SimpleClassDetailDataBean>() {
        @Override
        public SimpleClassDetailDataBean createFromParcel(Parcel source) {
            return new SimpleClassDetailDataBean(source);
        }

        @Override
        public SimpleClassDetailDataBean[] newArray(int size) {
            return new SimpleClassDetailDataBean[size];
        }
    };
}
