/*
 * Response wrapper on BaseResBean that carries one SignStateInfo payload, parcels only that
 * payload and prints it in toString.
 */
package com.xh.sign.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.common.base.BaseResBean;

public class SignStateResBean extends BaseResBean implements Parcelable {

    /**
     * data : {"curGreeting":"上课了","greeting":"上课了","isFinish":1,"isSign":1,"isSilent":1,"signTypeName":"签到","signType":1,"classroomStuCnt":3,"signedStuCnt":3}
     */

    private SignStateInfo data;

    public SignStateInfo getData() {
        return data;
    }

    public void setData(SignStateInfo data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only data is written, so state held by BaseResBean is not restored after a parcel round
        // trip; a null data is written as null and read back as null.
        dest.writeParcelable(this.data, flags);
    }

    public SignStateResBean() {
    }

    protected SignStateResBean(Parcel in) {
        // Passing SignStateInfo's class loader lets readParcelable find its CREATOR.
        this.data = in.readParcelable(SignStateInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<SignStateResBean> CREATOR = new Parcelable.Creator<SignStateResBean>() {
        @Override
        public SignStateResBean createFromParcel(Parcel source) {
            return new SignStateResBean(source);
        }

        @Override
        public SignStateResBean[] newArray(int size) {
            return new SignStateResBean[size];
        }
    };

    @Override
    public String toString() {
        // SignStateInfo does not override toString, so the data part prints as Object's default
        // class-name-and-hash string, not as field values.
        return "SignStateResBean{" +
                "data=" + data +
                '}';
    }
}
