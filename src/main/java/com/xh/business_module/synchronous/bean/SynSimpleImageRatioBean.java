/*
 * Parcelable pair of float ratios, one for width and one for height. writeToParcel writes width
 * then height, and the Parcel constructor reads them in that same order. CREATOR rebuilds
 * instances through that constructor. Values are not checked, so zero, negative or NaN pass
 * through unchanged.
 */
package com.xh.business_module.synchronous.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SynSimpleImageRatioBean implements Parcelable {

    private float imageWidthRatio;
    private float imageHeightRatio;

    public SynSimpleImageRatioBean(float imageWidthRatio, float imageHeightRatio) {
        this.imageWidthRatio = imageWidthRatio;
        this.imageHeightRatio = imageHeightRatio;
    }

    public float getImageWidthRatio() {
        return imageWidthRatio;
    }

    public void setImageWidthRatio(float imageWidthRatio) {
        this.imageWidthRatio = imageWidthRatio;
    }

    public float getImageHeightRatio() {
        return imageHeightRatio;
    }

    public void setImageHeightRatio(float imageHeightRatio) {
        this.imageHeightRatio = imageHeightRatio;
    }

    @Override
    public String toString() {
        return "SynSimpleImageRatioBean{" +
                "imageWidthRatio=" + imageWidthRatio +
                ", imageHeightRatio=" + imageHeightRatio +
                '}';
    }

    /**
     * Parcel looks up a public static field named CREATOR to rebuild instances, so this field's
     * name and modifiers must stay as they are.
     */
    public static final Creator<SynSimpleImageRatioBean> CREATOR = new Creator<SynSimpleImageRatioBean>() {
        @Override
        public SynSimpleImageRatioBean createFromParcel(Parcel in) {
            return new SynSimpleImageRatioBean(in);
        }

        @Override
        public SynSimpleImageRatioBean[] newArray(int size) {
            return new SynSimpleImageRatioBean[size];
        }
    };

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Width goes first and height second, and the Parcel constructor depends on this order.
        dest.writeFloat(imageWidthRatio);
        dest.writeFloat(imageHeightRatio);
    }

    /**
     * Reached through CREATOR. Writing (0.5, 0.25) reads back width 0.5 and height 0.25, but
     * swapping these two reads would silently give width 0.25.
     */
    protected SynSimpleImageRatioBean(Parcel in) {
        imageWidthRatio = in.readFloat();
        imageHeightRatio = in.readFloat();
    }
}
