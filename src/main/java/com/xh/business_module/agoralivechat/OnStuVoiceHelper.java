/*
 * Base listener with empty default methods, so a subclass overrides only the volume or status
 * callback it needs.
 */
package com.xh.business_module.agoralivechat;

/**
 * 学生端语音（直播连麦）状态的监听
 */
public class OnStuVoiceHelper {

    public abstract static class AbstractStuVoiceListener {
        /**
         * @param percent 说话音量 0-100
         */
        public void onVolume(int percent) {
        }

        public void onStatusChange(int status) {
        }
    }
}
