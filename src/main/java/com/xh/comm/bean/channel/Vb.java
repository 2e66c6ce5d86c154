/*
 * Carries a task id with three ints t, p and n and an audioIsOpen flag. Its three constructors set
 * growing prefixes of these values, leaving n at 0 and audioIsOpen false when they are not given.
 * Parcel data is the base fields followed by t, p, n and a byte for audioIsOpen, read back in the
 * same order.
 */
package com.xh.comm.bean.channel;

import android.os.Parcel;
import android.os.Parcelable;

public class Vb extends BaseChannelBean {
    private int t;
    private int p;
    private int n;
    private boolean audioIsOpen;

    /**
     * For example, Vb(id, 2, 5) gives t 2, p 5, n 0 and audioIsOpen false.
     */
    public Vb(String taskId, int t, int p) {
        super(taskId);
        this.t = t;
        this.p = p;
    }

    public Vb(String taskId, int t, int p, int n) {
        super(taskId);
        this.t = t;
        this.p = p;
        this.n = n;
    }

    public Vb(String taskId, int t, int p, int n, boolean audioIsOpen) {
        super(taskId);
        this.t = t;
        this.p = p;
        this.n = n;
        this.audioIsOpen = audioIsOpen;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }

    public int getN() {
        return n;
    }

    public void setN(int n) {
        this.n = n;
    }

    public boolean isAudioIsOpen() {
        return audioIsOpen;
    }

    public void setAudioIsOpen(boolean audioIsOpen) {
        this.audioIsOpen = audioIsOpen;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.t);
        dest.writeInt(this.p);
        dest.writeInt(this.n);
        dest.writeByte(this.audioIsOpen ? (byte) 1 : (byte) 0);
    }

    /**
     * super(in) runs first so the base fields are consumed before the four values this class wrote
     * after them.
     */
    protected Vb(Parcel in) {
        super(in);
        this.t = in.readInt();
        this.p = in.readInt();
        this.n = in.readInt();
        this.audioIsOpen = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild a Vb and newArray to allocate an array whose slots
     * are all null.
     */
    public static final Parcelable.Creator<Vb> CREATOR = new Parcelable.Creator<Vb>() {
        public Vb createFromParcel(Parcel source) {
            return new Vb(source);
        }

        public Vb[] newArray(int size) {
            return new Vb[size];
        }
    };
}
