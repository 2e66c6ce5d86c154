/*
 * Describes one file to download. The index constructor sets type 0, and the frame constructor
 * sets type 1 with left, top, right and bottom. Only localPath changes later, through its setter.
 * Parcelling writes and reads the fields in one fixed order.
 */
package com.xh.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One temporary answer file to download: fileType 0 is a handwriting page (by index), 1 the
 * keyboard answer with its frame.
 */
public class SimpleDownloadTempFileBean implements Parcelable {
    private int fileType;
    private int index;
    /**
     * The frame is used only for type 1 and stays 0 for type 0; likewise index stays 0 for type 1.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;
    private String onlineUrl;
    /**
     * Null until setLocalPath is called.
     */
    private String localPath;

    public SimpleDownloadTempFileBean(int index, String onlineUrl) {
        this.fileType = 0;
        this.index = index;
        this.onlineUrl = onlineUrl;
    }

    public SimpleDownloadTempFileBean(float left, float top, float right, float bottom, String onlineUrl) {
        this.fileType = 1;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.onlineUrl = onlineUrl;
    }

    public int getFileType() {
        return fileType;
    }

    public int getIndex() {
        return index;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor exactly. A new field has to go into the same
        // position in both places, or every later value shifts.
        dest.writeInt(fileType);
        dest.writeInt(index);
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
        // writeString accepts null, so a localPath that was never set comes back as null.
        dest.writeString(onlineUrl);
        dest.writeString(localPath);
    }

    /**
     * Reads in the same order that writeToParcel writes.
     */
    protected SimpleDownloadTempFileBean(Parcel in) {
        fileType = in.readInt();
        index = in.readInt();
        left = in.readFloat();
        top = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
        onlineUrl = in.readString();
        localPath = in.readString();
    }

    /**
     * The field must be public, static and named CREATOR for Android to unparcel this type.
     */
    public static final Creator<SimpleDownloadTempFileBean> CREATOR = new Creator<SimpleDownloadTempFileBean>() {
        @Override
        public SimpleDownloadTempFileBean createFromParcel(Parcel source) {
            return new SimpleDownloadTempFileBean(source);
        }

        @Override
        public SimpleDownloadTempFileBean[] newArray(int size) {
            return new SimpleDownloadTempFileBean[size];
        }
    };
}
