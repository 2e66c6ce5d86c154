/*
 * Pairs a user id with a volume-quality code and can be parcelled; the two ints are written and
 * read in the same order, userId first.
 */
package com.xh.sign.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 学生音质状态
 */
public class StuVolumeQuality implements Parcelable {
    /**
     * Protected, so subclasses can read and set userId directly, while volumeQuality is reachable
     * only through its accessors.
     */
    protected int userId;
    private int volumeQuality; // 说话质量 0-不说话 1-正常说话 2-太大声 3-太小声

    /**
     * Stores both values as given; volumeQuality is not checked against the codes listed on its
     * field.
     */
    public StuVolumeQuality(int userId, int volumeQuality) {
        this.userId = userId;
        this.volumeQuality = volumeQuality;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getVolumeQuality() {
        return volumeQuality;
    }

    public void setVolumeQuality(int volumeQuality) {
        this.volumeQuality = volumeQuality;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeInt(this.volumeQuality);
    }

    /**
     * Leaves userId and volumeQuality at 0.
     */
    public StuVolumeQuality() {
    }

    protected StuVolumeQuality(Parcel in) {
        this.userId = in.readInt();
        this.volumeQuality = in.readInt();
    }

    /**
     * Creator here is Parcelable.Creator, usable unqualified because the class implements
     * Parcelable.
     */
    public static final Creator<StuVolumeQuality> CREATOR = new Creator<StuVolumeQuality>() {
        @Override
        public StuVolumeQuality createFromParcel(Parcel source) {
            return new StuVolumeQuality(source);
        }

        @Override
        public StuVolumeQuality[] newArray(int size) {
            return new StuVolumeQuality[size];
        }
    };
}
