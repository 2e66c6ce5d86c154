/*
 * Carries the four fields of a hand-in call and moves them across Intents through Parcel. The
 * getters turn a null string into "", so readers never get null even when the parcel held one.
 */
package com.xh.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The teacher's call to hand in a task (socket type 110), also passed on in Intents.
 */
public class ChannelForceHandInBean implements Parcelable {
    private String classroomId;
    private String desktopId;
    private String taskId;
    private int type;

    public ChannelForceHandInBean(String classroomId, String desktopId, String taskId, int type) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.taskId = taskId;
        this.type = type;
    }

    public String getClassroomId() {
        return classroomId == null ? "" : classroomId;
    }

    public String getDesktopId() {
        return desktopId == null ? "" : desktopId;
    }

    public String getTaskId() {
        return taskId == null ? "" : taskId;
    }

    /**
     * The task type.
     */
    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order classroomId, desktopId, taskId, type must match the read order in the
        // Parcel constructor; swapping two strings on one side only would silently swap their
        // values on the other.
        dest.writeString(classroomId);
        dest.writeString(desktopId);
        dest.writeString(taskId);
        dest.writeInt(type);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; a null string comes
     * back null here and only the getters turn it into "".
     */
    protected ChannelForceHandInBean(Parcel in) {
        classroomId = in.readString();
        desktopId = in.readString();
        taskId = in.readString();
        type = in.readInt();
    }

    public static final Creator<ChannelForceHandInBean> CREATOR = new Creator<ChannelForceHandInBean>() {
        @Override
        public ChannelForceHandInBean createFromParcel(Parcel source) {
            return new ChannelForceHandInBean(source);
        }

        @Override
        public ChannelForceHandInBean[] newArray(int size) {
            return new ChannelForceHandInBean[size];
        }
    };
}
