/*
 * Single shared holder of the teacher's voice channel name and a list of volume listeners, which
 * reuses the student manager's listener type.
 */
package com.xh.business_module.agoralivechat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 老师端课堂语音：所在语音频道和音量监听者。语音引擎（声网）不在本程序中。
 */
public class AgoraTeaVoiceChatManager {
    private static final AgoraTeaVoiceChatManager instance = new AgoraTeaVoiceChatManager();
    private final List<AgoraStuVoiceChatManager.AudioVolumeListener> volumeListeners = new CopyOnWriteArrayList<>();
    private String channelName;

    public static AgoraTeaVoiceChatManager getInstance() {
        return instance;
    }

    public String getChannelName() {
        return channelName;
    }

    public void addAudioVolumeListener(AgoraStuVoiceChatManager.AudioVolumeListener listener) {
        // Adds without any null or duplicate check.
        volumeListeners.add(listener);
    }
}
