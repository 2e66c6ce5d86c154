/*
 * Common request fields for student calls: the task id given by the caller, plus the student, desk
 * and classroom ids read from the shared classroom config. The bean can be written to a Parcel and
 * rebuilt from one.
 */
package com.xh.stu.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;

/**
 * 学生端请求的公共参数：任务、学生、当前课堂和桌面
 */
public class BaseStuReqBean implements Parcelable {
    protected String taskId;
    protected int userId;
    protected String desktopId;
    protected String classroomId;

    /**
     * The ids are copied when the bean is built, so later config changes do not reach an existing
     * bean.
     */
    public BaseStuReqBean(String taskId) {
        this.taskId = taskId;
        this.userId = StudentClassRoomConfig.getInstance().getStudentId();
        this.desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        this.classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taskId);
        dest.writeInt(userId);
        dest.writeString(desktopId);
        dest.writeString(classroomId);
    }

    protected BaseStuReqBean(Parcel in) {
        taskId = in.readString();
        userId = in.readInt();
        desktopId = in.readString();
        classroomId = in.readString();
    }
}
