/*
 * Parcelable entry pairing a student id, an index and a time with a reply string, used as an
 * element of SendReplyInfoBean's list. writeToParcel writes the four fields in declaration order,
 * and the parcel constructor reads them back in that same order.
 */
package com.xh.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SendReplyStrokesFileBean implements Parcelable {

    private int stuId;
    private int index;
    private long time;
    private String reply;

    public SendReplyStrokesFileBean(int stuId, int index, long time, String reply) {
        this.stuId = stuId;
        this.index = index;
        this.time = time;
        this.reply = reply;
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

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.stuId);
        dest.writeInt(this.index);
        dest.writeLong(this.time);
        // The reply may be null; writeString and readString carry null through.
        dest.writeString(this.reply);
    }

    /**
     * Called through CREATOR, including when SendReplyInfoBean rebuilds its list.
     */
    protected SendReplyStrokesFileBean(Parcel in) {
        this.stuId = in.readInt();
        this.index = in.readInt();
        this.time = in.readLong();
        this.reply = in.readString();
    }

    /**
     * Android's unmarshalling looks up this exact static field name.
     */
    public static final Parcelable.Creator<SendReplyStrokesFileBean> CREATOR = new Parcelable.Creator<SendReplyStrokesFileBean>() {
        @Override
        public SendReplyStrokesFileBean createFromParcel(Parcel source) {
            return new SendReplyStrokesFileBean(source);
        }

        @Override
        public SendReplyStrokesFileBean[] newArray(int size) {
            return new SendReplyStrokesFileBean[size];
        }
    };
}
