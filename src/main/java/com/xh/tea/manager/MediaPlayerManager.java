/*
 * Owns at most one MediaPlayer. initPlayer releases any old player and prepares the current path
 * synchronously. startPlayer seeks, starts and begins polling position on the main thread, and
 * pausePlayer or stopPlay cancel that polling. The mute flag outlives each player and is reapplied
 * to the next one. setAudioPath takes effect only at the next initPlayer.
 */
package com.xh.tea.manager;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.xh.common.log.HLog;

import java.io.IOException;

/**
 * Plays one local audio file for a preview, reporting its progress every 100 ms, its end and its
 * errors to the observer.
 */
public class MediaPlayerManager {
    private static final String TAG = "MediaPlayerManager";
    private String mAudioPath;
    private final PreviewObserver mObserver;
    private MediaPlayer mMediaPlayer;
    private boolean mMute;
    /**
     * Bound to the main looper, so progress callbacks run on the UI thread whichever thread
     * started playback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once the player is paused, finished or released. For
            // example, position 1500 of duration 3000 reports 0.5. A non-positive duration reports
            // 0 instead of dividing by it.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                int current = mMediaPlayer.getCurrentPosition();
                int duration = mMediaPlayer.getDuration();
                mObserver.onPreviewDataChanged(mAudioPath, current, duration > 0 ? current * 1f / duration : 0f);
                mHandler.postDelayed(this, 100);
            }
        }
    };

    public MediaPlayerManager(String audioPath, PreviewObserver observer) {
        mAudioPath = audioPath;
        mObserver = observer;
    }

    public void setAudioPath(String audioPath) {
        mAudioPath = audioPath;
    }

    /**
     * Prepares the current file; a file that cannot be played is reported as an error.
     */
    public void initPlayer() {
        // Releases the previous player and stops its polling before a new one replaces the field.
        stopPlay();
        mMediaPlayer = new MediaPlayer();
        // Reapplies the last mute choice, which setVolume stored even with no player.
        setVolume(mMute);
        mMediaPlayer.setOnCompletionListener(mp -> {
            mHandler.removeCallbacks(mProgress);
            mObserver.onPreviewComplete(mAudioPath);
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            mHandler.removeCallbacks(mProgress);
            mObserver.onStopByError(mAudioPath);
            // Returning true marks the error as handled, so the completion listener is not called
            // as well.
            return true;
        });
        try {
            mMediaPlayer.setDataSource(mAudioPath);
            // prepare() blocks the calling thread until the file is ready or fails.
            mMediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            HLog.d(TAG, "initPlayer: " + mAudioPath + " " + e);
            // Releases the half-built player, so a following startPlayer finds null and does
            // nothing.
            stopPlay();
            mObserver.onStopByError(mAudioPath);
        }
    }

    public void startPlayer(int fromMillis) {
        // Before initPlayer, after a failed init or after stopPlay, there is no player and the
        // call is ignored.
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.seekTo(fromMillis);
        mMediaPlayer.start();
        // Removing before posting keeps a single polling loop when start is called again while
        // playing.
        mHandler.removeCallbacks(mProgress);
        mHandler.post(mProgress);
    }

    public void pausePlayer() {
        mHandler.removeCallbacks(mProgress);
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void stopPlay() {
        mHandler.removeCallbacks(mProgress);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Nulled after release so that later calls see no player instead of a released one.
            mMediaPlayer = null;
        }
    }

    /**
     * Mutes the preview (while the student records) or gives it its full volume back.
     */
    public void setVolume(boolean mute) {
        mMute = mute;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    public int getCurrentMediaPlayerProgress() {
        // Both getters report 0 when no player exists.
        return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
    }

    public int getMediaPlayerDuration() {
        return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
    }

    /**
     * Screens hear of the file played with each event; older screens take the events without it.
     */
    public interface PreviewObserver {
        /**
         * Each new overload forwards to the older one without the path, so an observer may
         * override either form.
         */
        default void onPreviewDataChanged(String audioPath, int currentTime, float progress) {
            onPreviewDataChanged(currentTime, progress);
        }

        default void onPreviewDataChanged(int currentTime, float progress) {
        }

        default void onPreviewComplete(String audioPath) {
            onPreviewComplete();
        }

        default void onPreviewComplete() {
        }

        default void onStopByError(String audioPath) {
            onStopByError();
        }

        default void onStopByError() {
        }
    }
}
