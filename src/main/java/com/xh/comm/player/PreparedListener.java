package com.xh.comm.player;

public interface PreparedListener {
    /**
     * @param duration 音频总时长（毫秒）
     */
    void onPrepared(long duration);
}
