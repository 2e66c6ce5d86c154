/*
 * Carries stroke data, already serialized as one string, for a task over the socket, plus a flag
 * marking draft-area strokes. The no-argument constructor leaves every field null or false until
 * setters fill it.
 */
package com.xh.business_module.synchronous.bean;

/**
 * 通过socket发送的笔迹（图形笔迹等）
 */
public class SocketSendStrokeBean {
    private String strokes;
    private String taskId;
    private boolean draftS; //是否草稿区笔迹

    public SocketSendStrokeBean() {
    }

    /**
     * The draft flag is not set here and stays false until setDraftS is called.
     */
    public SocketSendStrokeBean(String strokes, String taskId) {
        this.strokes = strokes;
        this.taskId = taskId;
    }

    public String getStrokes() {
        return strokes;
    }

    public void setStrokes(String strokes) {
        this.strokes = strokes;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public boolean isDraftS() {
        return draftS;
    }

    public void setDraftS(boolean draftS) {
        this.draftS = draftS;
    }
}
