package com.xh.comm.player;

/**
 * Progress is reported about every 100 ms while a track plays.
 */
public interface OnProgressChangedListener {
    /**
     * @param totalProgress        0..1 of the whole audio
     * @param currentTrackPosition 当前播放位置（毫秒）
     */
    void onProgressChanged(int trackIndex, double totalProgress, long currentTrackPosition);

    /**
     * Called once when a track reaches its end, right after a last progress of 1.
     */
    void onTrackEnd(int trackIndex);

    void onExceptionThrown(String message);
}
