/*
 * Carries a task id with an int in, a string sto, a width, a height and a flag isS, all written to
 * a Parcel after the base fields. The five constructors fill different subsets, and any field left
 * out keeps its Java default of 0, null or false. The parcel carries all five values no matter
 * which constructor built the object.
 */
package com.xh.comm.bean.channel;

import android.os.Parcel;
import android.os.Parcelable;

public class Gs extends BaseChannelBean implements Parcelable {
    private int in;
    private String sto;
    private int width;
    private int height;
    private boolean isS;

    public Gs(String taskId, int in, String sto, boolean isS) {
        super(taskId);
        this.in = in;
        this.sto = sto;
        this.isS = isS;
    }

    public Gs(String taskId, int in, String sto, int width, int height, boolean isS) {
        super(taskId);
        this.in = in;
        this.sto = sto;
        this.width = width;
        this.height = height;
        this.isS = isS;
    }

    public Gs(String taskId, String sto, boolean isS) {
        super(taskId);
        this.sto = sto;
        this.isS = isS;
    }

    public Gs(String taskId, String sto) {
        super(taskId);
        this.sto = sto;
    }

    /**
     * This constructor does not pass a task id to the base, so taskId stays null and getTaskId
     * returns the empty string.
     */
    public Gs(String sto, int width, int height) {
        this.sto = sto;
        this.width = width;
        this.height = height;
    }

    public int getIn() {
        return in;
    }

    public void setIn(int in) {
        this.in = in;
    }

    public boolean isS() {
        return isS;
    }

    public void setS(boolean isS) {
        this.isS = isS;
    }

    public String getSto() {
        // A null sto is reported as the empty string; the field and the parcel may still hold
        // null.
        return sto == null ? "" : sto;
    }

    public void setSto(String sto) {
        this.sto = sto;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written order is base fields, in, sto, width, height, then isS as one byte; the Parcel
        // constructor must read in the same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.in);
        dest.writeString(this.sto);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeByte(this.isS ? (byte) 1 : (byte) 0);
    }

    /**
     * Inside this constructor the name in refers to the Parcel parameter, so in.readInt() reads
     * from the parcel while this.in is the int field.
     */
    protected Gs(Parcel in) {
        super(in);
        this.in = in.readInt();
        this.sto = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.isS = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Gs> CREATOR = new Parcelable.Creator<Gs>() {
        public Gs createFromParcel(Parcel source) {
            return new Gs(source);
        }

        public Gs[] newArray(int size) {
            return new Gs[size];
        }
    };
}
