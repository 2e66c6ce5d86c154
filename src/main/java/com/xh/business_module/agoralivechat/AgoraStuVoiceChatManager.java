/*
 * Single shared holder of the student's voice status and volume, with separate listener lists for
 * voice state, audio quality and volume. The lists are CopyOnWriteArrayList, so listeners can be
 * added or removed while another thread iterates over them.
 */
package com.xh.business_module.agoralivechat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 学生端课堂语音：当前语音状态和音量，及其监听者（悬浮按钮、签到页面）。
 * 语音引擎（声网）不在本程序中，状态由直播连麦（LiveManager）给出。
 */
public class AgoraStuVoiceChatManager {
    private static final AgoraStuVoiceChatManager instance = new AgoraStuVoiceChatManager();
    private final List<OnStuVoiceHelper.AbstractStuVoiceListener> voiceListeners = new CopyOnWriteArrayList<>();
    private final List<AudioQualityListener> qualityListeners = new CopyOnWriteArrayList<>();
    private final List<AudioVolumeListener> volumeListeners = new CopyOnWriteArrayList<>();
    private int status;
    private int volume;

    public interface AudioQualityListener {
        void onQuality(int quality);
    }

    public interface AudioVolumeListener {
        void onVolume(int volume);
    }

    public static AgoraStuVoiceChatManager getInstance() {
        return instance;
    }

    public int getStatus() {
        return status;
    }

    public int getVolume() {
        return volume;
    }

    public void addStuVoiceListener(OnStuVoiceHelper.AbstractStuVoiceListener listener) {
        // Null and already-registered listeners are ignored, so each listener is stored at most
        // once.
        if (listener != null && !voiceListeners.contains(listener)) {
            voiceListeners.add(listener);
        }
    }

    public void removeStuVoiceListener(OnStuVoiceHelper.AbstractStuVoiceListener listener) {
        voiceListeners.remove(listener);
    }

    public void addAudioQualityListener(AudioQualityListener listener) {
        // Unlike the voice list, this has no null or duplicate check; remove drops only the first
        // matching entry.
        qualityListeners.add(listener);
    }

    public void addAudioVolumeListener(AudioVolumeListener listener) {
        volumeListeners.add(listener);
    }

    public void removeAudioQualityListener(AudioQualityListener listener) {
        qualityListeners.remove(listener);
    }

    public void removeAudioVolumeListener(AudioVolumeListener listener) {
        volumeListeners.remove(listener);
    }
}
