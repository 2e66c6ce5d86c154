/*
 * Holds a student's id and name, filled through setters or read back from a Parcel in a fixed
 * field order.
 */
package com.xh.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One student's entry in a task's answer list.
 */
public class StudentAnswer implements Parcelable {
    private int stuId;
    private String stuName;

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    /**
     * Leaves stuId at 0 and stuName null until the setters run.
     */
    public StudentAnswer() {
    }

    protected StudentAnswer(Parcel in) {
        stuId = in.readInt();
        stuName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the int before the string; the Parcel constructor reads them in that order, so
        // both must change together.
        dest.writeInt(stuId);
        dest.writeString(stuName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StudentAnswer> CREATOR = new Creator<StudentAnswer>() {
        @Override
        public StudentAnswer createFromParcel(Parcel source) {
            return new StudentAnswer(source);
        }

        @Override
        public StudentAnswer[] newArray(int size) {
            return new StudentAnswer[size];
        }
    };
}
