/*
 * Models one entry of the home list: a class, a class package or the next-week divider. Through
 * MultiItemEntity, the multi-type adapter of the com.chad.library adapter library reads
 * getItemType and picks each row's layout from it. Most fields are server data exposed only
 * through getters. Setters exist only for the values the list may change in place, such as counts,
 * collection and lock status, visibility place and teacher width and height.
 */
package com.xh.responsebean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 首页列表中的一项：课堂（itemType 1）、课堂包（2）或下周分隔（4）。
 */
public class ClassRoomDetail implements MultiItemEntity {

    /**
     * Decides the row layout; 1, 2 and 4 are the kinds named above, and the value is taken as is
     * with no check.
     */
    private int itemType;
    private String classroomId;
    private String classroomName;
    private int classroomType;
    private int classroomForm;
    private int classroomWhere;
    private String serverClassId;
    private String creator;
    private int creatorId;
    private long createTime;
    private long startTime;
    private long endTime;
    private long currentSystemTime;
    private int timeStatus;
    private int classroomConsumeStatus;
    private int status;
    private int invalid;
    private int isPublic;
    private boolean isPreSet;
    private int isNeedUpdate;
    private int taskNum;
    private int stuNum;
    private int classroomNum;
    private int todayClassroomNum;
    private String folderId;
    private String folderName;
    private boolean collected;
    /**
     * Has no setter, so in-place lock changes go through lockStatus, while lock keeps the value it
     * was filled with.
     */
    private boolean lock;
    private int lockStatus;
    private int teaWidth;
    private int teaHeight;
    private boolean assistant;
    /**
     * Being transient, it is left out of Java serialization and out of JSON mappers such as Gson
     * that skip transient fields by default. It only holds what the last setAdapterPosition call
     * stored, so it goes stale when rows are inserted or removed before this entry.
     */
    private transient int adapterPosition;

    /**
     * Returns the stored itemType unchanged; an entry whose type was never filled or set stays 0,
     * which matches none of the kinds 1, 2 or 4.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * A changed type shows on screen only once the adapter binds that row again.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public int getClassroomType() {
        return classroomType;
    }

    public int getClassroomForm() {
        return classroomForm;
    }

    public int getClassroomWhere() {
        return classroomWhere;
    }

    public void setClassroomWhere(int classroomWhere) {
        this.classroomWhere = classroomWhere;
    }

    public String getServerClassId() {
        return serverClassId;
    }

    public void setServerClassId(String serverClassId) {
        this.serverClassId = serverClassId;
    }

    public String getCreator() {
        return creator;
    }

    public int getCreatorId() {
        return creatorId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getCurrentSystemTime() {
        return currentSystemTime;
    }

    public int getTimeStatus() {
        return timeStatus;
    }

    public int getClassroomConsumeStatus() {
        return classroomConsumeStatus;
    }

    public void setClassroomConsumeStatus(int classroomConsumeStatus) {
        this.classroomConsumeStatus = classroomConsumeStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getInvalid() {
        return invalid;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public boolean getIsPreSet() {
        return isPreSet;
    }

    public int getIsNeedUpdate() {
        return isNeedUpdate;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(int taskNum) {
        this.taskNum = taskNum;
    }

    public int getStuNum() {
        return stuNum;
    }

    public void setStuNum(int stuNum) {
        this.stuNum = stuNum;
    }

    public int getClassroomNum() {
        return classroomNum;
    }

    public void setClassroomNum(int classroomNum) {
        this.classroomNum = classroomNum;
    }

    public int getTodayClassroomNum() {
        return todayClassroomNum;
    }

    public void setTodayClassroomNum(int todayClassroomNum) {
        this.todayClassroomNum = todayClassroomNum;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isLock() {
        return lock;
    }

    public int getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(int lockStatus) {
        this.lockStatus = lockStatus;
    }

    public int getTeaWidth() {
        return teaWidth;
    }

    public void setTeaWidth(int teaWidth) {
        this.teaWidth = teaWidth;
    }

    public int getTeaHeight() {
        return teaHeight;
    }

    public void setTeaHeight(int teaHeight) {
        this.teaHeight = teaHeight;
    }

    public boolean isAssistant() {
        return assistant;
    }

    public void setAssistant(boolean assistant) {
        this.assistant = assistant;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }
}
