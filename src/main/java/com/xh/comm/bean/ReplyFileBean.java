/*
 * Parcelable record of one reply file, identified by task id, student id, index and time. It
 * points either to an online URL or to a download path paired with a local path. Each constructor
 * fills one of those two forms and leaves the other fields null, and the setters can change any
 * field afterwards. The parcel constructor reads fields in exactly the order writeToParcel writes
 * them, so the two must change together.
 */
package com.xh.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ReplyFileBean implements Parcelable {

    private String taskId;
    private int stuId;
    private int index;
    private long time;
    private String onlineReplyFileUrl;//在线地址(localReplyFilePath和downloadReplyFilePath)只能拥其中一个
    private String downloadReplyFilePath;//下载地址
    private String localReplyFilePath;//本地地址

    /**
     * Online form: downloadReplyFilePath and localReplyFilePath stay null.
     */
    public ReplyFileBean(String taskId, int stuId, int index, long time, String onlineReplyFileUrl) {
        this.taskId = taskId;
        this.stuId = stuId;
        this.index = index;
        this.time = time;
        this.onlineReplyFileUrl = onlineReplyFileUrl;
    }

    /**
     * Downloaded form: onlineReplyFileUrl stays null until setOnlineReplyFileUrl is called.
     */
    public ReplyFileBean(String taskId, int stuId, int index, long time, String downloadReplyFilePath, String localReplyFilePath) {
        this.taskId = taskId;
        this.stuId = stuId;
        this.index = index;
        this.time = time;
        this.downloadReplyFilePath = downloadReplyFilePath;
        this.localReplyFilePath = localReplyFilePath;
    }

    public String getOnlineReplyFileUrl() {
        return onlineReplyFileUrl;
    }

    public void setOnlineReplyFileUrl(String onlineReplyFileUrl) {
        this.onlineReplyFileUrl = onlineReplyFileUrl;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDownloadReplyFilePath() {
        return downloadReplyFilePath;
    }

    public void setDownloadReplyFilePath(String downloadReplyFilePath) {
        this.downloadReplyFilePath = downloadReplyFilePath;
    }

    public String getLocalReplyFilePath() {
        return localReplyFilePath;
    }

    public void setLocalReplyFilePath(String localReplyFilePath) {
        this.localReplyFilePath = localReplyFilePath;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is taskId, stuId, index, time, then the three strings; null strings
        // survive the round trip.
        dest.writeString(this.taskId);
        dest.writeInt(this.stuId);
        dest.writeInt(this.index);
        dest.writeLong(this.time);
        dest.writeString(this.onlineReplyFileUrl);
        dest.writeString(this.downloadReplyFilePath);
        dest.writeString(this.localReplyFilePath);
    }

    /**
     * Reads in the same order as writeToParcel; a mismatch would shift every later field.
     */
    protected ReplyFileBean(Parcel in) {
        this.taskId = in.readString();
        this.stuId = in.readInt();
        this.index = in.readInt();
        this.time = in.readLong();
        this.onlineReplyFileUrl = in.readString();
        this.downloadReplyFilePath = in.readString();
        this.localReplyFilePath = in.readString();
    }

    /**
     * Android uses this static field to rebuild instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<ReplyFileBean> CREATOR = new Parcelable.Creator<ReplyFileBean>() {
        @Override
        public ReplyFileBean createFromParcel(Parcel source) {
            return new ReplyFileBean(source);
        }

        @Override
        public ReplyFileBean[] newArray(int size) {
            return new ReplyFileBean[size];
        }
    };
}
