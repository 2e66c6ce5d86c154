/*
 * Sign-in start payload for message 400. The constructor fixes the task, desktop, classroom,
 * teacher user and music-play values; room, class mode, child task ids, silent mode, sign type,
 * attendance, class time, early sign-out, finish and teacher-start values come through setters.
 * Any setter that is not called leaves its field at 0, false or null. Only the task id, room id
 * and play flag can be read back through getters.
 */
package com.xh.business_module.synchronous.bean;

import java.util.Map;

/**
 * 老师开启签到时发给学生的信息（消息400）
 */
public class SynchronousSignBean {
    private String taskId;
    private String desktopId;
    private String classRoomId;
    private int userId;
    private boolean play; //是否播放音乐
    private String roomId; //直播id
    private int classMode;
    /**
     * The map is stored by reference, so later changes to the passed map show up in this bean.
     */
    private Map<String, String> childTaskId;
    private boolean silent;
    private int signType;
    private int attendClass;
    private boolean setClassTime;
    private int openAdvanceSignOut;
    private boolean signFinish;
    private boolean teaStartSignTask;

    /**
     * Fields not passed here start as their defaults and must be set separately before they carry
     * meaning.
     */
    public SynchronousSignBean(String taskId, String desktopId, String classRoomId, int userId, boolean play) {
        this.taskId = taskId;
        this.desktopId = desktopId;
        this.classRoomId = classRoomId;
        this.userId = userId;
        this.play = play;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isPlay() {
        return play;
    }

    public void setClassMode(int classMode) {
        this.classMode = classMode;
    }

    public void setChildTaskId(Map<String, String> childTaskId) {
        this.childTaskId = childTaskId;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public void setAttendClass(int attendClass) {
        this.attendClass = attendClass;
    }

    public void setSetClassTime(boolean setClassTime) {
        this.setClassTime = setClassTime;
    }

    public void setOpenAdvanceSignOut(int openAdvanceSignOut) {
        this.openAdvanceSignOut = openAdvanceSignOut;
    }

    public void setSignFinish(boolean signFinish) {
        this.signFinish = signFinish;
    }

    public void setTeaStartSignTask(boolean teaStartSignTask) {
        this.teaStartSignTask = teaStartSignTask;
    }
}
