/*
 * Plays one looping track at a time through a single MediaPlayer. startPlayMusic always releases
 * the old player before making a new one. restartMusic resumes the current track if it is the same
 * sign type, and otherwise starts over. destroyVoice releases the player and resets the type.
 */
package com.xh.business_module.livechat.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.xh.business_module.R;

/**
 * 签到的背景音乐：签到（1）和签退（3）各一段，循环播放；暂停后从原处继续
 */
public class PlayMusicManager {

    private final Context context;
    private MediaPlayer mediaPlayer;
    /**
     * The sign type of the track loaded now; -1 means no player is loaded.
     */
    private int playingType = -1;

    public PlayMusicManager(Context context) {
        // Keeps the application context so that an activity passed in is not held by this object.
        this.context = context.getApplicationContext();
    }

    /**
     * @param signType 3 签退，其余为签到
     */
    public void startPlayMusic(int signType) {
        destroyVoice();
        mediaPlayer = MediaPlayer.create(context, signType == 3 ? R.raw.p9b_sign_out_music : R.raw.p9b_sign_in_music);
        // If create returns null, the track cannot be loaded; playingType then stays -1, so a
        // later restartMusic tries again from scratch.
        if (mediaPlayer == null) {
            return;
        }
        playingType = signType;
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    /**
     * 同一种音乐暂停过就继续播放，否则重新开始
     */
    public void restartMusic(int signType) {
        // For example, after pauseMusic during track 1, restartMusic(1) resumes where it stopped,
        // while restartMusic(3) switches to the sign-out track from the start.
        if (mediaPlayer != null && playingType == signType) {
            mediaPlayer.start();
        } else {
            startPlayMusic(signType);
        }
    }

    public void pauseMusic() {
        // The isPlaying check skips pause on a player that is not playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void destroyVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingType = -1;
    }
}
