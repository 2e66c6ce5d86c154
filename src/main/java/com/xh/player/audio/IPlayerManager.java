package com.xh.player.audio;

/**
 * Callbacks of the course audio players.
 */
public interface IPlayerManager {

    interface PlayProgressCallBack {
        /**
         * @param second 当前播放进度（秒）
         */
        void onProgressChange(int second);

        /**
         * Called when the course audio has played to its end.
         */
        void onCourseAudioPlayCompleted();
    }
}
