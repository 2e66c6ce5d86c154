/*
 * Wraps one MediaPlayer for one file and polls it from a worker thread. The constructor prepares
 * the player synchronously, applies speed and pitch, and reports the duration. run() then starts
 * playback and reports the position and the played fraction every 100 ms. It stops when the track
 * ends, when stop() or release() sets the stopped flag, or when the thread is interrupted.
 * pause(), start(), stop() and release() may be called from other threads, so the flags the loop
 * reads are volatile.
 */
package com.xh.comm.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import java.io.IOException;

/**
 * Plays one audio file at a tempo and pitch, handing the decoding to MediaPlayer. Run it on its own
 * thread: run() plays and reports the progress until the end, a stop or an interrupt.
 */
public class SoundStreamAudioPlayer implements Runnable {

    /**
     * Polling period of run() in milliseconds, which is also how long a stop can take to be
     * noticed.
     */
    private static final long PROGRESS_INTERVAL = 100L;

    private final int id;
    private final MediaPlayer mediaPlayer;
    private OnProgressChangedListener progressListener;
    /**
     * Read by the polling loop on the player thread; volatile so a pause() or stop() from another
     * thread is seen on the next pass.
     */
    private volatile boolean paused;
    private volatile boolean stopped;

    public SoundStreamAudioPlayer(int id, String fileName, float tempo, float pitchSemi,
                                  OnProgressChangedListener progressListener, PreparedListener preparedListener) throws IOException {
        this.id = id;
        // Set before setParams runs, so a speed or pitch rejected during construction already
        // reaches this listener.
        this.progressListener = progressListener;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(fileName);
        // prepare() blocks until the file is ready, so getDuration() below already holds the real
        // length.
        mediaPlayer.prepare();
        // Setting a non-zero speed may set the player playing, so a playing player is paused and
        // rewound to 0 and playback only begins in run().
        setParams(tempo, pitchSemi);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(getDuration());
        }
    }

    /**
     * A RuntimeException, such as one for a speed or pitch the device rejects, is passed to the
     * listener instead of being thrown.
     */
    private void setParams(float speed, float pitch) {
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed).setPitch(pitch));
        } catch (RuntimeException e) {
            if (progressListener != null) {
                progressListener.onExceptionThrown(e.getMessage());
            }
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.progressListener = listener;
    }

    @Override
    public void run() {
        start();
        try {
            while (!stopped && !Thread.currentThread().isInterrupted()) {
                if (!paused) {
                    long duration = getDuration();
                    // The track counts as ended only when the player is not playing and the
                    // position has reached the duration; a mid-track pause through pause() skips
                    // this block because of the paused flag.
                    boolean end = !mediaPlayer.isPlaying() && getPlayedDuration() >= duration;
                    long position = end ? duration : getPlayedDuration();
                    if (progressListener != null) {
                        // The fraction is forced to 1 for a zero duration, which avoids dividing
                        // by zero, and at the end; for example, position 30000 of 120000 ms
                        // reports 0.25.
                        progressListener.onProgressChanged(id, duration == 0 ? 1d : end ? 1d : position * 1d / duration, position);
                    }
                    if (end) {
                        if (progressListener != null) {
                            progressListener.onTrackEnd(id);
                        }
                        // Returning ends the loop right after the single onTrackEnd of this run.
                        return;
                    }
                }
                // Sleeps while paused too, so the loop idles instead of spinning.
                Thread.sleep(PROGRESS_INTERVAL);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared, so code higher on the thread can
            // still see it.
            Thread.currentThread().interrupt();
        } catch (IllegalStateException e) {
            if (progressListener != null) {
                progressListener.onExceptionThrown(e.getMessage());
            }
        }
    }

    public void start() {
        paused = false;
        mediaPlayer.start();
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
        mediaPlayer.pause();
    }

    public void stop() {
        // The flag is set before stopping the player, so the loop exits on its next pass.
        stopped = true;
        mediaPlayer.stop();
    }

    public void release() {
        stopped = true;
        mediaPlayer.release();
    }

    /**
     * Only the speed changes and the current pitch is kept; because new params can set the player
     * playing, a player marked paused is paused again.
     */
    public void setRate(float rate) {
        setParams(rate, mediaPlayer.getPlaybackParams().getPitch());
        if (paused && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * The int cast limits positions to Integer.MAX_VALUE ms, about 24.8 days.
     */
    public void seekTo(long positionMs) {
        mediaPlayer.seekTo((int) positionMs);
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    public long getPlayedDuration() {
        return mediaPlayer.getCurrentPosition();
    }
}
