/*
 * Plays one audio file through a SoundStreamAudioPlayer and reports playback progress in whole
 * seconds to a single IPlayerManager.PlayProgressCallBack. initMediaPlayer builds the player with
 * the stored tempo and pitch. When the player signals that it is prepared, the manager attaches a
 * progress listener and runs the player on its own thread. The other methods forward to the
 * current player field, so initMediaPlayer must come first. setCallBack should come before
 * preparation so the callback receives the initial zero position.
 */
package com.xh.comm;

import android.util.Log;

import com.xh.comm.player.OnProgressChangedListener;
import com.xh.comm.player.PreparedListener;
import com.xh.comm.player.SoundStreamAudioPlayer;
import com.xh.player.audio.IPlayerManager;

import java.io.IOException;

public class AudioPlayerManager {


    /**
     * Read only when the player is constructed, so a later change would not reach an existing
     * player.
     */
    private float tempo = 1.0f;
    private float pitchSemi = 1.0f;

    private SoundStreamAudioPlayer player;

    /**
     * Receives positions in seconds; while it is null, progress events are dropped.
     */
    IPlayerManager.PlayProgressCallBack progressListener;

    /**
     * Thread running the player as its Runnable; replaced each time a preparation completes.
     */
    Thread playThread;

    public void setVolume(float volume){
    }


    public void initMediaPlayer(String path) {
        try {

            // The player is assigned only if the constructor returns; on IOException any previous
            // player is released and the field is cleared to null.
            player = new SoundStreamAudioPlayer(0, path, tempo, pitchSemi, null, new PreparedListener() {
                @Override
                public void onPrepared(long duration) {

                    player.setOnProgressChangedListener(new OnProgressChangedListener() {

                        @Override
                        public void onProgressChanged(int trackIndex, double totalProgress,
                                                      long currentTrackPosition) {
                            // The field can be null after a failed initMediaPlayer, so events that
                            // arrive then are ignored.
                            if (player == null) {
                                return;
                            }

                            if (progressListener == null) {
                                return;
                            }

                            // The position is divided by 1000 and truncated, e.g. 4750 becomes 4,
                            // matching the 1000-per-second scale that seekToProgress uses.
                            progressListener.onProgressChange((int)(currentTrackPosition / 1000));

                            // Completion is reported only when totalProgress is exactly 1.0, and
                            // always after the final position has been sent.
                            if (totalProgress == 1d) {
                                progressListener.onCourseAudioPlayCompleted();
                            }
                        }

                        @Override
                        public void onTrackEnd(int trackIndex) {
                            Log.d("AudioPlayerManager", "onTrackEnd=" + trackIndex);
                        }

                        @Override
                        public void onExceptionThrown(String message) {
                            Log.d("AudioPlayerManager", "onExceptionThrown=" + message);
                        }
                    });

                    SoundStreamAudioPlayer player = AudioPlayerManager.this.player;

                    // Stop any previous playback thread before starting a new one
                    if (playThread != null) {
                        playThread.interrupt();
                        playThread = null;
                    }

                    // Resets the caller's display to zero before the new playback thread starts.
                    if (progressListener != null) {
                        progressListener.onProgressChange(0);
                    }

                    playThread = new Thread(player);
                    playThread.start();

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            if (player != null) {
                player.release();
            }
            player = null;
        }
    }


    public void onDecodeAmrFrame(short[] pcm){
    }

    public void onDecodeComplete(){
    }



    public void startMediaPlayer() {

        if (player != null) {
            player.start();
        }
    }

    public void pauseMediaPlayer() {
        if (player != null) {
            if (!player.isPaused()) {
                player.pause();
            }
        }
    }

    public void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void releaseMediaPlayer() {
        player.release();
    }



    public void setSpeed(float speed) {
        player.setRate(speed);
    }

    //进度(秒)
    public void seekToProgress(int p) {
        player.seekTo(p * 1000L);
    }

    public void setCallBack(IPlayerManager.PlayProgressCallBack callBack) {
        this.progressListener = callBack;
    }

    public int getDuration() {
        // Integer division truncates, e.g. 125999 gives 125 seconds.
        return (int) (player.getDuration() / 1000);
    }

    public int getCurrentPosition() {
        return (int) (player.getPlayedDuration() / 1000);
    }

}
