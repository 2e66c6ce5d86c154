/*
 * Response wrapper on BaseResBean that holds one SignResultInfo payload, parcels only that payload
 * and prints it in toString.
 */
package com.xh.sign.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.common.base.BaseResBean;

public class SignResultResBean extends BaseResBean implements Parcelable {

    /**
     * data : {"rankNum":20,"advance":false}
     */
    private SignResultInfo data;

    public SignResultInfo getData() {
        return data;
    }

    public void setData(SignResultInfo data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only data is written, so state held by BaseResBean is not restored when the object is
        // rebuilt from a parcel; a null data is written as null and read back as null.
        dest.writeParcelable(this.data, flags);
    }

    public SignResultResBean() {
    }

    protected SignResultResBean(Parcel in) {
        // Passing SignResultInfo's class loader lets readParcelable find that class's CREATOR.
        this.data = in.readParcelable(SignResultInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<SignResultResBean> CREATOR = new Parcelable.Creator<SignResultResBean>() {
        @Override
        public SignResultResBean createFromParcel(Parcel source) {
            return new SignResultResBean(source);
        }

        @Override
        public SignResultResBean[] newArray(int size) {
            return new SignResultResBean[size];
        }
    };

    @Override
    public String toString() {
        return "SignResultResBean{" +
                "data=" + data +
                '}';
    }
}
