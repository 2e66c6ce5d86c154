/*
 * A Parcelable with no fields. writeToParcel writes nothing and the parcel constructor reads
 * nothing, so an unparcelled copy is just a new empty instance. CREATOR provides the factory that
 * Android looks up for Parcelable types.
 */
package com.xh.comm.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extra of a correction task handed to the cloud-bean screen in its bundle ("correctTaskExtra").
 */
public class CorrectTaskExtra implements Parcelable {

    public CorrectTaskExtra() {
    }

    protected CorrectTaskExtra(Parcel in) {
    }

    @Override
    public int describeContents() {
        // No special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<CorrectTaskExtra> CREATOR = new Creator<CorrectTaskExtra>() {
        @Override
        public CorrectTaskExtra createFromParcel(Parcel source) {
            return new CorrectTaskExtra(source);
        }

        @Override
        public CorrectTaskExtra[] newArray(int size) {
            return new CorrectTaskExtra[size];
        }
    };
}
