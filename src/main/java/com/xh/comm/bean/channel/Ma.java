/*
 * Holds eight plain values with accessors and Parcel support: ints e, c and d, floats s, x and y,
 * boolean r and double p. It does not extend the base bean. The parcel order is e, c, s, r, d, x,
 * y, p, which differs from the declaration order. writeToParcel and the Parcel constructor must
 * keep that same sequence, or every later value is misread.
 */
package com.xh.comm.bean.channel;

import android.os.Parcel;
import android.os.Parcelable;

public class Ma implements Parcelable {
    private int e;
    private int c;
    private float s;
    private boolean r;
    private float x;
    private float y;
    private double p;
    private int d;

    /**
     * Leaves every field at its default of 0 or false.
     */
    public Ma() {
    }

    public Ma(int e, int c, float s, boolean r, float x, float y, double p, int d) {
        this.e = e;
        this.c = c;
        this.s = s;
        this.r = r;
        this.x = x;
        this.y = y;
        this.p = p;
        this.d = d;
    }

    public float getS() {
        return s;
    }

    public void setS(float s) {
        this.s = s;
    }

    /**
     * Two setP overloads exist. A float argument picks setP(float), which widens to double, while
     * a double argument picks this one, so only this method keeps a value's full double precision.
     */
    public void setP(double p) {
        this.p = p;
    }

    /**
     * Sets only e; the other seven fields stay 0 or false.
     */
    public Ma(int e) {
        this.e = e;
    }

    public int getE() {
        return e;
    }

    public void setE(int e) {
        this.e = e;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public double getP() {
        return p;
    }

    public void setP(float p) {
        this.p = p;
    }

    public boolean isR() {
        return r;
    }

    public void setR(boolean r) {
        this.r = r;
    }


    public int getD() {
        return d;
    }

    public void setD(int d) {
        this.d = d;
    }

    @Override
    public String toString() {
        // The string shows e, c, r, d, x, y and p; s is not included.
        return "Ma{" +
                "e=" + e +
                ", c=" + c +
                ", r=" + r +
                ", d=" + d +
                ", x=" + x +
                ", y=" + y +
                ", p=" + p +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.e);
        dest.writeInt(this.c);
        dest.writeFloat(this.s);
        // r travels as one byte, 1 or 0, between the float s and the int d.
        dest.writeByte(this.r ? (byte) 1 : (byte) 0);
        dest.writeInt(this.d);
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        // p is written as a full 8-byte double and must be read back with readDouble.
        dest.writeDouble(this.p);
    }

    protected Ma(Parcel in) {
        this.e = in.readInt();
        this.c = in.readInt();
        this.s = in.readFloat();
        this.r = in.readByte() != 0;
        this.d = in.readInt();
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.p = in.readDouble();
    }

    public static final Parcelable.Creator<Ma> CREATOR = new Parcelable.Creator<Ma>() {
        @Override
        public Ma createFromParcel(Parcel source) {
            return new Ma(source);
        }

        @Override
        public Ma[] newArray(int size) {
            return new Ma[size];
        }
    };
}
