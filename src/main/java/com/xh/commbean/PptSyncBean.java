/*
 * Carries the state a teacher pushes to students while syncing courseware. That state covers the
 * ids locating the task, sub-task, desktop and source, the teacher's drawing area size, draft and
 * recovery flags, and the player position with its sync string. The strokes of the normal and
 * draft layers travel as strings. PdfSyncBean extends this class, so each field here also travels
 * in PDF and cloud-bean syncs. The class is a plain holder with no logic.
 */
package com.xh.commbean;

import java.util.HashMap;

/**
 * 老师同步课件（PPT）给学生：command 0 开始同步，1 结束同步；subTaskIdRelationMap 为桌面 id 到子任务 id。
 */
public class PptSyncBean {

    /**
     * As an int this defaults to 0, so a bean whose command was never set reads as "start sync".
     */
    private int command;
    private String taskId;
    private String subTaskId;
    private String desktopId;
    private String sourceId;
    /**
     * No setter writes this field, so nothing in this class changes it and it stays 0 until filled
     * some other way.
     */
    private int taskStatus;
    /**
     * The teacher's area width and height form a pair, and both are 0 until set.
     */
    private int teaAreaWidth;
    private int teaAreaHeight;
    private boolean draftS;
    private boolean recoveryMode;
    /**
     * setSubTaskIdRelationMap stores the given map itself, so later changes by the caller show
     * through getSubTaskIdRelationMap. The getter returns null until the setter runs.
     */
    private HashMap<String, String> subTaskIdRelationMap;
    // the player position, its sync string and the strokes of both layers
    private int index;
    private int step;
    private String syncStr;
    private String handwriting;
    private String draftHw;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSubTaskId() {
        return subTaskId;
    }

    public void setSubTaskId(String subTaskId) {
        this.subTaskId = subTaskId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getTaskStatus() {
        return taskStatus;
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

    public boolean isDraftS() {
        return draftS;
    }

    public void setDraftS(boolean draftS) {
        this.draftS = draftS;
    }

    public void setRecoveryMode(boolean recoveryMode) {
        this.recoveryMode = recoveryMode;
    }

    public HashMap<String, String> getSubTaskIdRelationMap() {
        return subTaskIdRelationMap;
    }

    public void setSubTaskIdRelationMap(HashMap<String, String> subTaskIdRelationMap) {
        this.subTaskIdRelationMap = subTaskIdRelationMap;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getSyncStr() {
        return syncStr;
    }

    public void setSyncStr(String syncStr) {
        this.syncStr = syncStr;
    }

    public String getHandwriting() {
        return handwriting;
    }

    public void setHandwriting(String handwriting) {
        this.handwriting = handwriting;
    }

    public String getDraftHw() {
        return draftHw;
    }

    public void setDraftHw(String draftHw) {
        this.draftHw = draftHw;
    }
}
