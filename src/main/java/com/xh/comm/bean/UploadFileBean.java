/*
 * Parcelable pair of an index and a local file path, with an onlineUrl that the constructor leaves
 * null and only setOnlineUrl fills in. The three fields are parcelled in declaration order and
 * read back in the same order.
 */
package com.xh.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadFileBean implements Parcelable {

    private int index;
    private String localPath;
    /**
     * Null until setOnlineUrl is called; a null value is carried through the parcel as null.
     */
    private String onlineUrl;

    public UploadFileBean(int index, String localPath) {
        this.index = index;
        this.localPath = localPath;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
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
        dest.writeInt(this.index);
        dest.writeString(this.localPath);
        dest.writeString(this.onlineUrl);
    }

    /**
     * Must read index, localPath and onlineUrl in exactly the order writeToParcel writes them.
     */
    protected UploadFileBean(Parcel in) {
        this.index = in.readInt();
        this.localPath = in.readString();
        this.onlineUrl = in.readString();
    }

    public static final Parcelable.Creator<UploadFileBean> CREATOR = new Parcelable.Creator<UploadFileBean>() {
        @Override
        public UploadFileBean createFromParcel(Parcel source) {
            return new UploadFileBean(source);
        }

        @Override
        public UploadFileBean[] newArray(int size) {
            return new UploadFileBean[size];
        }
    };
}
