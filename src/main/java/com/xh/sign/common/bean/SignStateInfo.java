/*
 * Holds the roll-call state of a class session: greetings, flags kept as ints, sign-in type and
 * mode, classroom and signed student counts, course status, class mode, remaining time and a delay
 * flag. It can travel between Android components as a Parcelable, and writeToParcel and the parcel
 * constructor must stay in step field by field. isCamera derives its answer from signMode; the
 * getters and setters return or store their field unchanged.
 */
package com.xh.sign.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SignStateInfo implements Parcelable {
    public static final int START_SIGN_TYPE = 1; // 开始点名
    public static final int END_FEED_BACK_TYPE = 3; // 点名反馈
    /**
     * Private and used only by isCamera; it shares the value 1 with START_SIGN_TYPE but is
     * compared with signMode, not signType.
     */
    private static final int SIGN_CAMERA_TYPE = 1; // 摄像点名

    /**
     * curGreeting : 上课了
     * greeting : 上课了
     * isFinish : 1
     * isSign : 1
     * isSilent : 1
     * signTypeName : 签到
     * signType : 1
     * classroomStuCnt : 3
     * signedStuCnt : 3
     */

    private String curGreeting;
    private String greeting;
    /**
     * isFinish, isSign, isSilent and isMusicOpen are ints rather than booleans; they are stored
     * and parcelled as given, with no range check.
     */
    private int isFinish;
    private int isSign;
    private int isSilent;
    private String signTypeName;
    private int signType;
    private int classroomStuCnt;
    private int signedStuCnt;
    private int isMusicOpen; // 是否开启点名音乐
    private int teaStatus; // 课程状态：1正常 1429不在课堂
    private int signMode; //签到模式 1:摄像点名
    private int classMode;//1:正常；2:继续上课；3:连排；4:共同上课
    /**
     * The only long among the numeric fields, so it is written with writeLong and read with
     * readLong.
     */
    private long remainTime;//剩余时间

    /**
     * The only boolean field; it is parcelled last as a single byte.
     */
    private boolean delay; // 是否延迟点名

    public boolean isDelay() {
        return delay;
    }

    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    public int getIsMusicOpen() {
        return isMusicOpen;
    }

    public void setIsMusicOpen(int isMusicOpen) {
        this.isMusicOpen = isMusicOpen;
    }

    public String getCurGreeting() {
        return curGreeting;
    }

    public void setCurGreeting(String curGreeting) {
        this.curGreeting = curGreeting;
    }

    public String getGreeting() {
        return greeting;
    }

    public void setGreeting(String greeting) {
        this.greeting = greeting;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }

    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }

    public int getIsSilent() {
        return isSilent;
    }

    public void setIsSilent(int isSilent) {
        this.isSilent = isSilent;
    }

    public String getSignTypeName() {
        return signTypeName;
    }

    public void setSignTypeName(String signTypeName) {
        this.signTypeName = signTypeName;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public int getClassroomStuCnt() {
        return classroomStuCnt;
    }

    public void setClassroomStuCnt(int classroomStuCnt) {
        this.classroomStuCnt = classroomStuCnt;
    }

    public int getSignedStuCnt() {
        return signedStuCnt;
    }

    public void setSignedStuCnt(int signedStuCnt) {
        this.signedStuCnt = signedStuCnt;
    }

    public int getTeaStatus() {
        return teaStatus;
    }

    public void setTeaStatus(int teaStatus) {
        this.teaStatus = teaStatus;
    }

    public boolean isCamera() {
        // True only when signMode equals 1; an instance built with the no-arg constructor has
        // signMode 0 and reports false.
        return signMode == SIGN_CAMERA_TYPE;
    }

    public int getSignMode() {
        return signMode;
    }

    public void setSignMode(int signMode) {
        this.signMode = signMode;
    }

    public int getClassMode() {
        return classMode;
    }

    public void setClassMode(int classMode) {
        this.classMode = classMode;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is 3 Strings and ints interleaved, then remainTime as a long, then delay as
        // a byte last. The constructor must read back with the same types in the same order.
        dest.writeString(this.curGreeting);
        dest.writeString(this.greeting);
        dest.writeInt(this.isFinish);
        dest.writeInt(this.isSign);
        dest.writeInt(this.isSilent);
        dest.writeString(this.signTypeName);
        dest.writeInt(this.signType);
        dest.writeInt(this.classroomStuCnt);
        dest.writeInt(this.signedStuCnt);
        dest.writeInt(this.isMusicOpen);
        dest.writeInt(this.teaStatus);
        dest.writeInt(this.signMode);
        dest.writeInt(this.classMode);
        dest.writeLong(this.remainTime);
        dest.writeByte(this.delay ? (byte) 1 : (byte) 0);
    }

    public SignStateInfo() {
    }

    /**
     * Reads the 15 fields back with the same types in the same sequence as writeToParcel; adding,
     * removing or reordering a field on one side only shifts every later read and corrupts the
     * rebuilt object.
     */
    protected SignStateInfo(Parcel in) {
        this.curGreeting = in.readString();
        this.greeting = in.readString();
        this.isFinish = in.readInt();
        this.isSign = in.readInt();
        this.isSilent = in.readInt();
        this.signTypeName = in.readString();
        this.signType = in.readInt();
        this.classroomStuCnt = in.readInt();
        this.signedStuCnt = in.readInt();
        this.isMusicOpen = in.readInt();
        this.teaStatus = in.readInt();
        this.signMode = in.readInt();
        this.classMode = in.readInt();
        this.remainTime = in.readLong();
        // Any non-zero byte restores delay as true.
        this.delay = in.readByte() != 0;
    }

    /**
     * Parcel readers use this creator to rebuild instances through the protected constructor,
     * including when SignStateResBean reads its nested data.
     */
    public static final Parcelable.Creator<SignStateInfo> CREATOR = new Parcelable.Creator<SignStateInfo>() {
        @Override
        public SignStateInfo createFromParcel(Parcel source) {
            return new SignStateInfo(source);
        }

        @Override
        public SignStateInfo[] newArray(int size) {
            return new SignStateInfo[size];
        }
    };
}
