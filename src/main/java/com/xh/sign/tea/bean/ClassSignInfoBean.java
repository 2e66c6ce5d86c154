/*
 * Carries one class's sign-in tally, signed out of all, with its class name and desktop id, and
 * shows as its own row type in a multi-item list. incrementCount and decrementCount move the
 * signed count by one while holding it between 0 and all. The class is Parcelable and writes and
 * reads its four fields in the same order.
 */
package com.xh.sign.tea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ClassSignInfoBean implements MultiItemEntity, Parcelable {

    private int signed;
    private int all;

    private String className;
    private String desktopId;

    /**
     * Fixed row type returned by getItemType, so every instance uses the same layout in a
     * multi-item adapter.
     */
    public static final int SIGN_CLASS_ITEM_TYPE = 99;

    public int getSigned() {
        return signed;
    }

    public void setSigned(int signed) {
        this.signed = signed;
    }

    public int getAll() {
        return all;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    @Override
    public int getItemType() {
        return SIGN_CLASS_ITEM_TYPE;
    }

    /**
     * Clamps at 0, so a surplus decrement on 0 signed leaves 0 rather than -1.
     */
    public void decrementCount() {
        signed--;
        if (signed < 0)
            signed = 0;
    }

    /**
     * Clamps at all; with all = 30 and signed = 30 the increment gives 31, which is reset to 30.
     */
    public void incrementCount() {
        signed++;
        if (signed > all) {
            signed = all;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.signed);
        dest.writeInt(this.all);
        dest.writeString(this.className);
        dest.writeString(this.desktopId);
    }

    public ClassSignInfoBean() {
    }

    /**
     * Must read signed, all, className, desktopId in the order writeToParcel writes them.
     */
    protected ClassSignInfoBean(Parcel in) {
        this.signed = in.readInt();
        this.all = in.readInt();
        this.className = in.readString();
        this.desktopId = in.readString();
    }

    public static final Creator<ClassSignInfoBean> CREATOR = new Creator<ClassSignInfoBean>() {
        @Override
        public ClassSignInfoBean createFromParcel(Parcel source) {
            return new ClassSignInfoBean(source);
        }

        @Override
        public ClassSignInfoBean[] newArray(int size) {
            return new ClassSignInfoBean[size];
        }
    };
}
