/*
 * Read-only state of a teacher's synced audio playback, filled without setters. It holds the
 * command, task and desktop ids, the length, a memo, the current progress, a play flag and a
 * playback speed.
 */
package com.xh.commbean;

/**
 * 老师同步播放录音：command 0 开始，1 结束
 */
public class RecordSoundSyncBean {

    /**
     * Defaults to 0, so an unfilled bean reads as "start".
     */
    private int command;
    private String desktopId;
    private String sourceId;
    private String taskId;
    private String subTaskId;
    private int taskStatus;
    private int timeLength;
    private String memo;
    private int currentProgress;
    private boolean play;
    private float currentSpeed;

    public int getCommand() {
        return command;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public String getMemo() {
        return memo;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public boolean isPlay() {
        return play;
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }
}
