/*
 * Carries whether the final score is open for a task, as one boolean after the base fields.
 * writeToParcel appends isOpen as a single byte after the base data. The Parcel constructor reads
 * it back after super(in), in the same order.
 */
package com.xh.comm.bean.channel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 最终得分
 */
public class FinalScoreChannelBean extends BaseChannelBean {
    private boolean isOpen;

    public FinalScoreChannelBean(String taskId, boolean isOpen) {
        super(taskId);
        this.isOpen = isOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }


    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Encoded as 1 or 0; reading treats any non-zero byte as true.
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
    }

    protected FinalScoreChannelBean(Parcel in) {
        super(in);
        this.isOpen = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FinalScoreChannelBean> CREATOR = new Parcelable.Creator<FinalScoreChannelBean>() {
        public FinalScoreChannelBean createFromParcel(Parcel source) {
            return new FinalScoreChannelBean(source);
        }

        public FinalScoreChannelBean[] newArray(int size) {
            return new FinalScoreChannelBean[size];
        }
    };
}
