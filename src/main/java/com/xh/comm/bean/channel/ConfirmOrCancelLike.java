/*
 * Carries a like toggle for a task as an int after the base fields. It round-trips through a
 * Parcel by writing the base data and then isLike, and CREATOR reads them back in that order.
 */
package com.xh.comm.bean.channel;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfirmOrCancelLike extends BaseChannelBean {
    /**
     * Stored as an int rather than a boolean, and nothing here limits its value.
     */
    private int isLike;

    public ConfirmOrCancelLike(String taskId, int isLike) {
        super(taskId);
        this.isLike = isLike;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.isLike);
    }

    protected ConfirmOrCancelLike(Parcel in) {
        super(in);
        // Read after super(in) so it lines up with the int that writeToParcel wrote last.
        this.isLike = in.readInt();
    }

    public static final Parcelable.Creator<ConfirmOrCancelLike> CREATOR = new Parcelable.Creator<ConfirmOrCancelLike>() {
        public ConfirmOrCancelLike createFromParcel(Parcel source) {
            return new ConfirmOrCancelLike(source);
        }

        public ConfirmOrCancelLike[] newArray(int size) {
            return new ConfirmOrCancelLike[size];
        }
    };
}
