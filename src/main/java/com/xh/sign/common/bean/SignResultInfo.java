/*
 * Carries one sign-in result, made of a rank number, a user name and an advance flag, and can be
 * passed between Android components as a Parcelable; the parcel constructor must read the fields
 * in exactly the order writeToParcel writes them.
 */
package com.xh.sign.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SignResultInfo implements Parcelable {

    /**
     * rankNum : 20
     * advance : false
     */
    private int rankNum;
    private String userName;
    private boolean advance;//true为提前签退，false为按时签退

    public int getRankNum() {
        return rankNum;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "SignResultInfo{" +
                "rankNum=" + rankNum +
                ", userName='" + userName + '\'' +
                ", advance=" + advance +
                '}';
    }

    public boolean isAdvance() {
        return advance;
    }

    public void setAdvance(boolean advance) {
        this.advance = advance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rankNum);
        dest.writeString(this.userName);
        // The boolean is written as one byte, 1 for true and 0 for false; the reading constructor
        // treats any non-zero byte as true.
        dest.writeByte(this.advance ? (byte) 1 : (byte) 0);
    }

    public SignResultInfo() {
    }

    protected SignResultInfo(Parcel in) {
        this.rankNum = in.readInt();
        this.userName = in.readString();
        this.advance = in.readByte() != 0;
    }

    /**
     * Parcel readers use this creator to rebuild instances through the protected constructor and
     * to allocate arrays of the requested size.
     */
    public static final Parcelable.Creator<SignResultInfo> CREATOR = new Parcelable.Creator<SignResultInfo>() {
        @Override
        public SignResultInfo createFromParcel(Parcel source) {
            return new SignResultInfo(source);
        }

        @Override
        public SignResultInfo[] newArray(int size) {
            return new SignResultInfo[size];
        }
    };
}
