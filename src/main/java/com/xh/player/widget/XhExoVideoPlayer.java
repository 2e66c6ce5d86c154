/*
 * Shows video on a full-size SurfaceView and drives an Android MediaPlayer, turning its prepared
 * and completion events into Player state and timeline callbacks. init opens a source
 * asynchronously. resume and pause calls made before preparation are remembered as a pending
 * position and play flag, and applied once the player is prepared. A static list of initialized
 * players lets setSpeed reach each of them, and detaching the view releases its player.
 */
package com.xh.player.widget;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A video view playing one file or address with MediaPlayer; its listeners follow ExoPlayer's
 * Player (states and timeline). The speed is one for every player.
 */
public class XhExoVideoPlayer extends FrameLayout implements Player {

    /**
     * Shared by all instances and applied each time playback starts.
     */
    private static float speed = 1f;
    /**
     * Holds the instances between init and release; setSpeed walks this list.
     */
    private static final List<XhExoVideoPlayer> players = new ArrayList<>();
    /**
     * Notified over a copy, so a listener may add or remove listeners during a callback.
     */
    private final List<EventListener> listeners = new ArrayList<>();
    private final SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    /**
     * Set in onPrepared and cleared by release; most MediaPlayer calls below wait for it.
     */
    private boolean prepared;
    private boolean playWhenReady;
    /**
     * Milliseconds to seek to once prepared; -1 means there is none.
     */
    private long pendingSeek = -1;
    private boolean touchable = true;

    public XhExoVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void setSpeed(float newSpeed) {
        // A player that is not playing now gets the new speed when it next starts, because
        // applySpeed acts only on a playing player.
        speed = newSpeed;
        for (XhExoVideoPlayer player : players) {
            player.applySpeed();
        }
    }

    public void init(Context context, String url) {
        // Releasing first lets init be called again for a new address. It also takes this view out
        // of players until it is added back at the end.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            for (EventListener listener : new ArrayList<>(listeners)) {
                // Order matters here. Listeners learn the duration first, then the pending
                // position is sought before start so playback begins there. Only then is READY
                // reported, with the current play flag.
                listener.onTimelineChanged(new Timeline(mp.getDuration()), null, TIMELINE_CHANGE_REASON_PREPARED);
            }
            if (pendingSeek >= 0) {
                mp.seekTo((int) pendingSeek);
                pendingSeek = -1;
            }
            if (playWhenReady) {
                mp.start();
                applySpeed();
            }
            notifyState(STATE_READY);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            playWhenReady = false;
            notifyState(STATE_ENDED);
        });
        // The display is attached when the surface is created. If the surface already exists, the
        // check below attaches it at once.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
            mediaPlayer.setDisplay(surfaceView.getHolder());
        }
        try {
            mediaPlayer.setDataSource(url);
            notifyState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            notifyState(STATE_IDLE);
        }
        players.add(this);
    }

    public Player getPlayer() {
        return this;
    }

    /**
     * Plays from the position (milliseconds).
     */
    public void resume(long position) {
        // Before preparation only the position is stored; because playWhenReady is set, onPrepared
        // will seek there and start. Example: resume(5000) while buffering plays from 5 s once
        // ready.
        playWhenReady = true;
        if (prepared) {
            mediaPlayer.seekTo((int) position);
            mediaPlayer.start();
            applySpeed();
            notifyState(STATE_READY);
        } else {
            pendingSeek = position;
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Reports READY when prepared and BUFFERING otherwise, now with playWhenReady false.
        notifyState(prepared ? STATE_READY : STATE_BUFFERING);
    }

    /**
     * Pauses at the position (milliseconds).
     */
    public void pause(long position) {
        pause();
        // Before preparation the position waits in pendingSeek. onPrepared then seeks but does not
        // start, because pause cleared playWhenReady.
        if (prepared) {
            mediaPlayer.seekTo((int) position);
        } else {
            pendingSeek = position;
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the view is not touchable, every touch is intercepted here, so the children never
        // receive it.
        return !touchable || super.onInterceptTouchEvent(ev);
    }

    private void applySpeed() {
        // Only a playing player is given the speed.
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    private void notifyState(int state) {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        players.remove(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 before preparation; MediaPlayer reports milliseconds as an int.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }
}
