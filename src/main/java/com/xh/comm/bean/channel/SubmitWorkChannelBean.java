/*
 * Carries a homework-submission message for a task with a first-submit flag and a student id. The
 * parcel layout is the base fields, then isFirstSubmit as one byte, then stuId as an int. The
 * Parcel constructor reads them back in that order after super(in), and CREATOR hands that
 * constructor to Android.
 */
package com.xh.comm.bean.channel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 提交作业消息
 */
public class SubmitWorkChannelBean extends BaseChannelBean {
    //true为第一次提交，false表示二次提交
    private boolean isFirstSubmit;
    private int stuId;

    public SubmitWorkChannelBean(String taskId, boolean isFirstSubmit, int stuId) {
        // The base flags isSynMaterial and isDraft stay false here.
        super(taskId);
        this.isFirstSubmit = isFirstSubmit;
        this.stuId = stuId;
    }

    public boolean isFirstSubmit() {
        return isFirstSubmit;
    }

    public void setFirstSubmit(boolean firstSubmit) {
        isFirstSubmit = firstSubmit;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }


    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.isFirstSubmit ? (byte) 1 : (byte) 0);
        dest.writeInt(this.stuId);
    }

    protected SubmitWorkChannelBean(Parcel in) {
        super(in);
        // Must follow super(in) so the byte read is the one written right after the base fields.
        this.isFirstSubmit = in.readByte() != 0;
        this.stuId = in.readInt();
    }

    public static final Parcelable.Creator<SubmitWorkChannelBean> CREATOR = new Parcelable.Creator<SubmitWorkChannelBean>() {
        public SubmitWorkChannelBean createFromParcel(Parcel source) {
            return new SubmitWorkChannelBean(source);
        }

        public SubmitWorkChannelBean[] newArray(int size) {
            return new SubmitWorkChannelBean[size];
        }
    };
}
