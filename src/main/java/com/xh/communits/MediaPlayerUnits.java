/*
 * Keeps one shared player slot and releases the player when the class is left.
 */
package com.xh.communits;

import android.media.MediaPlayer;

/**
 * 课堂语音（常用语）播放器
 */
public class MediaPlayerUnits {

    private static final MediaPlayerUnits instance = new MediaPlayerUnits();

    public static MediaPlayerUnits getInstance() {
        return instance;
    }

    private MediaPlayer mediaPlayer;

    /**
     * 退出课堂时停止并释放播放器
     */
    public void destroyVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulling the field turns later calls into no-ops rather than releasing the same
            // player twice.
            mediaPlayer = null;
        }
    }
}
