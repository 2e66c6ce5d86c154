/*
 * Collects the feedback answers and context through setters and moves them between components as a
 * Parcelable. writeToParcel and the Parcel constructor form a pair that writes and reads the
 * fields in the same fixed order, with the two lists handled as string lists.
 */
package com.xh.feedback.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback posted to the feedback server; the screen fills the answers, the service the
 * user, classroom, log and app type.
 */
public class FeedBackCommitBean implements Parcelable {
    private int userId;
    private String userName;
    private String classroomId;
    private String classroomName;
    private long schoolId;
    private String schoolName;
    private String appType;
    private String taskId;
    private String taskName;
    private int smooth;
    private int isSmooth;
    private List<String> choiceQuestion;
    private String otherQuestion;
    private List<String> img;
    private String log;

    public FeedBackCommitBean() {
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setSmooth(int smooth) {
        this.smooth = smooth;
    }

    public void setIsSmooth(int isSmooth) {
        this.isSmooth = isSmooth;
    }

    public void setChoiceQuestion(List<String> choiceQuestion) {
        this.choiceQuestion = choiceQuestion;
    }

    public void setOtherQuestion(String otherQuestion) {
        this.otherQuestion = otherQuestion;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    public void setLog(String log) {
        this.log = log;
    }

    @Override
    public int describeContents() {
        // 0, because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly: reading an int where a string
        // was written shifts every later field. A new field goes in the same place in both.
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(classroomId);
        dest.writeString(classroomName);
        // schoolId is a long, so writeLong here pairs with readLong there; an int on either side
        // would misalign the rest.
        dest.writeLong(schoolId);
        dest.writeString(schoolName);
        dest.writeString(appType);
        dest.writeString(taskId);
        dest.writeString(taskName);
        dest.writeInt(smooth);
        dest.writeInt(isSmooth);
        // Pairs with createStringArrayList, so a null list comes back null and an empty one comes
        // back empty.
        dest.writeStringList(choiceQuestion);
        dest.writeString(otherQuestion);
        dest.writeStringList(img);
        dest.writeString(log);
    }

    /**
     * Protected, so other code rebuilds the bean through CREATOR.
     */
    protected FeedBackCommitBean(Parcel in) {
        userId = in.readInt();
        userName = in.readString();
        classroomId = in.readString();
        classroomName = in.readString();
        schoolId = in.readLong();
        schoolName = in.readString();
        appType = in.readString();
        taskId = in.readString();
        taskName = in.readString();
        smooth = in.readInt();
        isSmooth = in.readInt();
        // Reads back as an ArrayList, or null if null was written, whatever List type was set
        // before writing.
        choiceQuestion = in.createStringArrayList();
        otherQuestion = in.readString();
        img = in.createStringArrayList();
        log = in.readString();
    }

    /**
     * Parcel finds the creator through this public static field named CREATOR, so renaming it
     * breaks unparceling.
     */
    public static final Creator<FeedBackCommitBean> CREATOR = new Creator<FeedBackCommitBean>() {
        @Override
        public FeedBackCommitBean createFromParcel(Parcel in) {
            return new FeedBackCommitBean(in);
        }

        @Override
        public FeedBackCommitBean[] newArray(int size) {
            // Makes an array of nulls for Parcel to fill.
            return new FeedBackCommitBean[size];
        }
    };
}
