/*
 * Describes one file to upload. The three-argument constructor sets type, index and path, and the
 * seven-argument one adds a frame. Only onlineUrl changes later, through its setter. Parcelling
 * writes and reads the fields in one fixed order.
 */
package com.xh.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One temporary answer file to upload: fileType 0 handwriting, 1 keyboard, 2 image (with its
 * frame); onlineUrl is set once it is uploaded.
 */
public class SimpleUploadTempFileBean implements Parcelable {
    private int fileType;
    private int index;
    /**
     * The frame is an origin plus width and height, unlike the download bean's right and bottom.
     * It stays 0 when the three-argument constructor is used.
     */
    private float left;
    private float top;
    private float width;
    private float height;
    private String localPath;
    /**
     * Null until setOnlineUrl is called.
     */
    private String onlineUrl;

    public SimpleUploadTempFileBean(int fileType, int index, String localPath) {
        this.fileType = fileType;
        this.index = index;
        this.localPath = localPath;
    }

    public SimpleUploadTempFileBean(int fileType, int index, float left, float top, float width, float height, String localPath) {
        // Chains to the shorter constructor, so type, index and path are assigned in one place.
        this(fileType, index, localPath);
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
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

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineUrl = onlineUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the parcel constructor exactly, including localPath before
        // onlineUrl.
        dest.writeInt(fileType);
        dest.writeInt(index);
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeString(localPath);
        dest.writeString(onlineUrl);
    }

    /**
     * Reads in the same order that writeToParcel writes.
     */
    protected SimpleUploadTempFileBean(Parcel in) {
        fileType = in.readInt();
        index = in.readInt();
        left = in.readFloat();
        top = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
        localPath = in.readString();
        onlineUrl = in.readString();
    }

    /**
     * The field must be public, static and named CREATOR for Android to unparcel this type.
     */
    public static final Creator<SimpleUploadTempFileBean> CREATOR = new Creator<SimpleUploadTempFileBean>() {
        @Override
        public SimpleUploadTempFileBean createFromParcel(Parcel source) {
            return new SimpleUploadTempFileBean(source);
        }

        @Override
        public SimpleUploadTempFileBean[] newArray(int size) {
            return new SimpleUploadTempFileBean[size];
        }
    };
}
