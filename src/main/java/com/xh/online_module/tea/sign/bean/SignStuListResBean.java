/*
 * Holds the teacher-side sign-in response (the signed-in students plus greeting text, finish,
 * mute, sign type and music flags) and carries it between Android components as a Parcelable. The
 * protected Parcel constructor reads the fields in exactly the order writeToParcel writes them. A
 * new field must therefore be added to both methods at the same position, or every later field
 * will be read from the wrong bytes. CREATOR hands reconstruction from a parcel to that
 * constructor.
 */
package com.xh.online_module.tea.sign.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 老师端获取签到学生列表的接口
 */
@SuppressWarnings("all")
public class SignStuListResBean implements Parcelable {
    //签到学生信息
    private ArrayList<StudentSignInfo> members;
    //标准语
    private String greeting;
    //当前标准语
    private String curGreeting;
    //是否结课
    private int isFinish;
    //是否禁言
    private int isSilent;
    //签到类型名称
    private String signTypeName;
    //签到类型
    private int signType;
    /**
     * Defaults to 1 for instances built with the no-argument constructor. Unparcelled instances
     * are given the written value instead, because the field initializer runs before the Parcel
     * constructor body assigns it.
     */
    private int isMusicOpen = 1;

    public SignStuListResBean() {
    }

    protected SignStuListResBean(Parcel in) {
        // Each StudentSignInfo is rebuilt through its own CREATOR. This pairs with writeTypedList
        // in writeToParcel, which records a null list so that the list reads back as null rather
        // than empty.
        members = in.createTypedArrayList(StudentSignInfo.CREATOR);
        greeting = in.readString();
        curGreeting = in.readString();
        isFinish = in.readInt();
        isSilent = in.readInt();
        signTypeName = in.readString();
        signType = in.readInt();
        isMusicOpen = in.readInt();
    }

    public static final Creator<SignStuListResBean> CREATOR = new Creator<SignStuListResBean>() {
        @Override
        public SignStuListResBean createFromParcel(Parcel in) {
            return new SignStuListResBean(in);
        }

        @Override
        public SignStuListResBean[] newArray(int size) {
            return new SignStuListResBean[size];
        }
    };

    public ArrayList<StudentSignInfo> getMembers() {
        return members;
    }

    public void setMembers(ArrayList<StudentSignInfo> members) {
        this.members = members;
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

    public String getCurGreeting() {
        return curGreeting;
    }

    public void setCurGreeting(String curGreeting) {
        this.curGreeting = curGreeting;
    }

    public int getIsMusicOpen() {
        return isMusicOpen;
    }

    public void setIsMusicOpen(int isMusicOpen) {
        this.isMusicOpen = isMusicOpen;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the parcel layout: list, two strings, two ints, a string, two ints. It
        // must stay identical to the reads in the Parcel constructor.
        dest.writeTypedList(members);
        dest.writeString(greeting);
        dest.writeString(curGreeting);
        dest.writeInt(isFinish);
        dest.writeInt(isSilent);
        dest.writeString(signTypeName);
        dest.writeInt(signType);
        dest.writeInt(isMusicOpen);
    }

    @Override
    public String toString() {
        // Prints the list through its own toString, so each StudentSignInfo appears however that
        // class formats itself.
        return "SignStuListResBean{" +
                "members=" + members +
                ", greeting='" + greeting + '\'' +
                ", curGreeting='" + curGreeting + '\'' +
                ", isFinish=" + isFinish +
                ", isSilent=" + isSilent +
                ", signTypeName='" + signTypeName + '\'' +
                ", signType=" + signType +
                ", isMusicOpen=" + isMusicOpen +
                '}';
    }
}
