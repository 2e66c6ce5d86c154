/*
 * Persists a collected answer with greenDAO under favoId and also passes it between Android
 * components as a Parcelable. The six stored fields go to the database, but images is transient,
 * so a bean read back from the database has images null. The parcel constructor and writeToParcel
 * must read and write the same fields in the same order, or every later field comes back shifted.
 */
package com.xh.business_module.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.stu.bean.request.CollectStuAnswer;

import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * A student answer the teacher collected.
 */
@Entity
public class CollectAnswerBean implements Parcelable {
    @Id
    private String favoId;
    private String taskId;
    private String desktopId;
    private String userName;
    private String className;
    private int answerType;
    /** The collected pages (not stored). */
    @Transient
    private List<CollectStuAnswer> images;

    public CollectAnswerBean(String favoId, String taskId, String desktopId, String userName, String className, int answerType) {
        this.favoId = favoId;
        this.taskId = taskId;
        this.desktopId = desktopId;
        this.userName = userName;
        this.className = className;
        this.answerType = answerType;
    }

    public CollectAnswerBean() {
    }

    public String getFavoId() {
        return this.favoId;
    }

    public void setFavoId(String favoId) {
        this.favoId = favoId;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDesktopId() {
        return this.desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClassName() {
        return this.className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getAnswerType() {
        return this.answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    /**
     * Reads in the order writeToParcel wrote: five strings, the int, then the list. A null list
     * was written as a negative length and comes back here as null.
     */
    protected CollectAnswerBean(Parcel in) {
        favoId = in.readString();
        taskId = in.readString();
        desktopId = in.readString();
        userName = in.readString();
        className = in.readString();
        answerType = in.readInt();
        images = in.createTypedArrayList(CollectStuAnswer.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(favoId);
        dest.writeString(taskId);
        dest.writeString(desktopId);
        dest.writeString(userName);
        dest.writeString(className);
        dest.writeInt(answerType);
        dest.writeTypedList(images);
    }

    /**
     * There is no setter, so a non-null list only comes from the parcel constructor; beans built
     * by the other constructors or loaded by the DAO return null.
     */
    public List<CollectStuAnswer> getImages() {
        return images;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcel and Intent extras use this to rebuild beans; newArray lets arrays of beans be
     * unparcelled.
     */
    public static final Creator<CollectAnswerBean> CREATOR = new Creator<CollectAnswerBean>() {
        @Override
        public CollectAnswerBean createFromParcel(Parcel in) {
            return new CollectAnswerBean(in);
        }

        @Override
        public CollectAnswerBean[] newArray(int size) {
            return new CollectAnswerBean[size];
        }
    };
}
