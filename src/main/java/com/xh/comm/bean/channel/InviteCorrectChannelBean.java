/*
 * Carries an invite-to-correct message: classroom id, desktop id, task id and whether the invite
 * is on. It does not extend the base bean, so it has no isSynMaterial or isDraft. It writes its
 * own four values to a Parcel in field order, the Parcel constructor reads them back in that
 * order, and CREATOR exposes that constructor to Android.
 */
package com.xh.comm.bean.channel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 邀请订正消息
 */
public class InviteCorrectChannelBean implements Parcelable {
    private String classroomId;
    private String desktopId;
    private String taskId;
    private boolean isInvite;

    public InviteCorrectChannelBean(String classroomId, String desktopId, String taskId, boolean isInvite) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.taskId = taskId;
        this.isInvite = isInvite;
    }

    public String getClassroomId() {
        // The three id getters turn null into the empty string, while the setters store null
        // unchanged.
        return classroomId == null ? "" : classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getDesktopId() {
        return desktopId == null ? "" : desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getTaskId() {
        return taskId == null ? "" : taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isInvite() {
        return isInvite;
    }

    public void setInvite(boolean invite) {
        isInvite = invite;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a null id shows as "null" here even though its getter returns
        // "".
        return "InviteCorrectChannelBean{" +
                "classroomId='" + classroomId + '\'' +
                ", desktopId='" + desktopId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", isInvite=" + isInvite +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel layout is classroomId, desktopId, taskId, then isInvite as one byte;
        // writeToParcel and the Parcel constructor must keep the same order.
        dest.writeString(this.classroomId);
        dest.writeString(this.desktopId);
        dest.writeString(this.taskId);
        dest.writeByte(this.isInvite ? (byte) 1 : (byte) 0);
    }

    protected InviteCorrectChannelBean(Parcel in) {
        this.classroomId = in.readString();
        this.desktopId = in.readString();
        this.taskId = in.readString();
        // Any non-zero byte reads back as true.
        this.isInvite = in.readByte() != 0;
    }

    public static final Parcelable.Creator<InviteCorrectChannelBean> CREATOR = new Parcelable.Creator<InviteCorrectChannelBean>() {
        @Override
        public InviteCorrectChannelBean createFromParcel(Parcel source) {
            return new InviteCorrectChannelBean(source);
        }

        @Override
        public InviteCorrectChannelBean[] newArray(int size) {
            return new InviteCorrectChannelBean[size];
        }
    };
}
