/*
 * Holds the sync session parameters the student side opens its sync screen with, and can be
 * written to and rebuilt from an Android Parcel. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order and with matching types, and CREATOR rebuilds instances
 * through that constructor. Booleans travel as one byte each, the two reply stroke lists as string
 * lists, and the image ratio bean as a nested Parcelable. Several fields have getters but no
 * setters, so on a bean built with the no-argument constructor they keep their defaults of 0,
 * false or null.
 */
package com.xh.business_module.synchronous.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 同步参数：老师开启同步（消息102）、切换学生（112）时发给学生，学生端以它打开同步页面
 */
public class SynchronousBean implements Parcelable {
    private int synType;
    private String taskId;
    private String desktopId;
    private int userId; //老师id
    private int stuId;
    private String stuName;
    private String classroomId;
    private String roomId; //直播id
    private int stuTotalCount;
    private boolean fromCollect;
    private String favoId;
    private boolean sortByPercent;
    private int teaAreaWidth;
    private int teaAreaHeight;
    private float teaScaleSize;
    private boolean recoveryMode;
    private String path;
    private String sourceId;
    private int stuPosition;
    private int stuListSize;
    private boolean comment;
    private int taskType;
    private int simpleScore;
    /**
     * Both reply stroke lists hold plain strings and may be null, and neither is copied on set or
     * get.
     */
    private List<String> sendReplyStrokesList;
    private List<String> unSendReplyStrokesList;
    private SynSimpleImageRatioBean imageRatioBean;

    public SynchronousBean() {
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later read, so the rest of the object is
     * filled with the wrong values.
     */
    protected SynchronousBean(Parcel in) {
        synType = in.readInt();
        taskId = in.readString();
        desktopId = in.readString();
        userId = in.readInt();
        stuId = in.readInt();
        stuName = in.readString();
        classroomId = in.readString();
        roomId = in.readString();
        stuTotalCount = in.readInt();
        // Any non-zero byte reads as true; the writer only writes 1 or 0.
        fromCollect = in.readByte() != 0;
        favoId = in.readString();
        sortByPercent = in.readByte() != 0;
        teaAreaWidth = in.readInt();
        teaAreaHeight = in.readInt();
        teaScaleSize = in.readFloat();
        recoveryMode = in.readByte() != 0;
        path = in.readString();
        sourceId = in.readString();
        stuPosition = in.readInt();
        stuListSize = in.readInt();
        comment = in.readByte() != 0;
        taskType = in.readInt();
        simpleScore = in.readInt();
        // createStringArrayList returns null when a null list was written, so either reply stroke
        // list can be null after unparcelling; an empty list written on the other side comes back
        // empty.
        sendReplyStrokesList = in.createStringArrayList();
        unSendReplyStrokesList = in.createStringArrayList();
        // The class loader of the nested bean class lets the Parcel instantiate it, and a null
        // bean written on the other side reads back as null.
        imageRatioBean = in.readParcelable(SynSimpleImageRatioBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(synType);
        dest.writeString(taskId);
        dest.writeString(desktopId);
        dest.writeInt(userId);
        dest.writeInt(stuId);
        dest.writeString(stuName);
        dest.writeString(classroomId);
        dest.writeString(roomId);
        dest.writeInt(stuTotalCount);
        // Each boolean goes out as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (fromCollect ? 1 : 0));
        dest.writeString(favoId);
        dest.writeByte((byte) (sortByPercent ? 1 : 0));
        dest.writeInt(teaAreaWidth);
        dest.writeInt(teaAreaHeight);
        dest.writeFloat(teaScaleSize);
        dest.writeByte((byte) (recoveryMode ? 1 : 0));
        dest.writeString(path);
        dest.writeString(sourceId);
        dest.writeInt(stuPosition);
        dest.writeInt(stuListSize);
        dest.writeByte((byte) (comment ? 1 : 0));
        dest.writeInt(taskType);
        dest.writeInt(simpleScore);
        dest.writeStringList(sendReplyStrokesList);
        dest.writeStringList(unSendReplyStrokesList);
        dest.writeParcelable(imageRatioBean, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0, reporting no file descriptors in the flattened contents.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling. createFromParcel
     * delegates to the Parcel constructor, and newArray allocates an array of nulls of the
     * requested size.
     */
    public static final Creator<SynchronousBean> CREATOR = new Creator<SynchronousBean>() {
        @Override
        public SynchronousBean createFromParcel(Parcel in) {
            return new SynchronousBean(in);
        }

        @Override
        public SynchronousBean[] newArray(int size) {
            return new SynchronousBean[size];
        }
    };

    public int getSynType() {
        return synType;
    }

    public void setSynType(int synType) {
        this.synType = synType;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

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

    public String getClassroomId() {
        return classroomId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getStuTotalCount() {
        return stuTotalCount;
    }

    public boolean isFromCollect() {
        return fromCollect;
    }

    public String getFavoId() {
        return favoId;
    }

    public boolean isSortByPercent() {
        return sortByPercent;
    }

    public int getTeaAreaWidth() {
        return teaAreaWidth;
    }

    public void setTeaAreaWidth(int teaAreaWidth) {
        this.teaAreaWidth = teaAreaWidth;
    }

    public int getTeaAreaHeight() {
        return teaAreaHeight;
    }

    public void setTeaAreaHeight(int teaAreaHeight) {
        this.teaAreaHeight = teaAreaHeight;
    }

    public float getTeaScaleSize() {
        return teaScaleSize;
    }

    public void setTeaScaleSize(float teaScaleSize) {
        this.teaScaleSize = teaScaleSize;
    }

    public boolean isRecoveryMode() {
        return recoveryMode;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getStuPosition() {
        return stuPosition;
    }

    public int getStuListSize() {
        return stuListSize;
    }

    public boolean isComment() {
        return comment;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getSimpleScore() {
        return simpleScore;
    }

    public void setSimpleScore(int simpleScore) {
        this.simpleScore = simpleScore;
    }

    /**
     * 老师切换学生前，当前学生还未发出的批改笔迹
     */
    public void setUnSendReplyStrokesList(List<String> unSendReplyStrokesList) {
        this.unSendReplyStrokesList = unSendReplyStrokesList;
    }

    public void setImageRatioBean(SynSimpleImageRatioBean imageRatioBean) {
        this.imageRatioBean = imageRatioBean;
    }

    public List<String> getSendReplyStrokesList() {
        return sendReplyStrokesList;
    }

    /**
     * Prints only the type, task, student and teacher area fields; for example, a 1920 by 1080
     * area with scale 1.5 prints teaArea=1920x1080, teaScaleSize=1.5.
     */
    @Override
    public String toString() {
        return "SynchronousBean{synType=" + synType + ", taskId='" + taskId + "', stuId=" + stuId
                + ", teaArea=" + teaAreaWidth + "x" + teaAreaHeight + ", teaScaleSize=" + teaScaleSize + '}';
    }
}
