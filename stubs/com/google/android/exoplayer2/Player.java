// Stand-in for ExoPlayer 2's Player (com.google.android.exoplayer2, not served here), written from
// this app's callers: the states and the listener they use; XhExoVideoPlayer implements it.
package com.google.android.exoplayer2;

public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int TIMELINE_CHANGE_REASON_PREPARED = 0;

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    /**
     * Milliseconds.
     */
    long getCurrentPosition();

    /**
     * Milliseconds.
     */
    long getDuration();

    interface EventListener {
        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}
