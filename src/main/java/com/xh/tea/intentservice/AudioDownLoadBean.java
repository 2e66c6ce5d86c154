/*
 * Data object posted with the "action_action_down_audio_success" message. It is built both when
 * the audio is already on disk and after a fresh download, so localAudioUrl always holds a local
 * file path. All fields are set once in the constructor and have no setters.
 */
package com.xh.tea.intentservice;

/**
 * A relevance audio that DownLoadAudioIntentService has on disk, for the screen that asked for it.
 */
public class AudioDownLoadBean {
    private String answerSheetTaskId;
    private String desktopId;
    private String taskMemo;
    private String localAudioUrl;
    /**
     * Comes from the intent's AudioTime extra, and is 0 when that extra is absent.
     */
    private int audioTime;

    public AudioDownLoadBean(String answerSheetTaskId, String desktopId, String taskMemo, String localAudioUrl, int audioTime) {
        this.answerSheetTaskId = answerSheetTaskId;
        this.desktopId = desktopId;
        this.taskMemo = taskMemo;
        this.localAudioUrl = localAudioUrl;
        this.audioTime = audioTime;
    }

    public String getAnswerSheetTaskId() {
        return answerSheetTaskId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getTaskMemo() {
        return taskMemo;
    }

    public String getLocalAudioUrl() {
        return localAudioUrl;
    }

    public int getAudioTime() {
        return audioTime;
    }
}
