/*
 * Wraps AudioManager for the media and voice-call streams, and turns system broadcasts into
 * listener calls. Reads and writes need no set-up. Change events come only between
 * registerReceiver and unRegisterReceiver, and only while a listener is set. The registered flag
 * keeps the receiver from being added twice or removed when it was never added.
 */
package com.xh.business_module.livechat.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * 媒体音量和通话音量的读写，以及音量变化、耳机插拔的监听（registerReceiver 之后）
 */
public class VolumeChangeManager {

    /**
     * The framework's volume-change broadcast and its stream-type extra, named here as plain
     * strings.
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);

        void onCallVolumeChanged(int volume);

        /**
         * @param state 1 耳机插入，0 拔出
         */
        void headSetChanged(int state);
    }

    private final Context context;
    private final AudioManager audioManager;
    /** 调节音量时是否显示系统的音量条 */
    private final boolean showVolumeUi;
    private VolumeChangeListener volumeChangeListener;
    /**
     * Guards register and unregister, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can still arrive while the listener is null; they are dropped.
            if (volumeChangeListener == null) {
                return;
            }
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
                // When the stream extra is missing, -1 matches neither branch, and the event is
                // ignored.
                int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
                if (streamType == AudioManager.STREAM_MUSIC) {
                    // Reports the volume read fresh from AudioManager, not the value carried in
                    // the broadcast.
                    volumeChangeListener.onVolumeChanged(getCurrentVolume());
                } else if (streamType == AudioManager.STREAM_VOICE_CALL) {
                    volumeChangeListener.onCallVolumeChanged(getCallCurrentVolume());
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // The headset plug broadcast puts 1 or 0 in "state"; if the extra is missing, this
                // reports 0, as if unplugged.
                volumeChangeListener.headSetChanged(intent.getIntExtra("state", 0));
            }
        }
    };

    public VolumeChangeManager(Context context) {
        // By default the system volume bar is shown when volume is set.
        this(context, true);
    }

    public VolumeChangeManager(Context context, boolean showVolumeUi) {
        // Registering with the application context lets the receiver outlive any one screen. It
        // must still be unregistered.
        this.context = context.getApplicationContext();
        this.showVolumeUi = showVolumeUi;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setVolumeChangeListener(VolumeChangeListener listener) {
        volumeChangeListener = listener;
    }

    public void registerReceiver() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(VOLUME_CHANGED_ACTION);
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            // One receiver serves both actions, and onReceive tells them apart by action.
            context.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public void unRegisterReceiver() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getCurrentVolume() {
        return getCurrentVolume(false);
    }

    /**
     * @param isCall true 通话音量，false 媒体音量
     */
    public int getCurrentVolume(boolean isCall) {
        return audioManager.getStreamVolume(isCall ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
    }

    public void setVolumeValue(int volume) {
        // No range check is done here; the value is handed straight to AudioManager. The valid
        // range is 0 to getMaxVolume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, showVolumeUi ? AudioManager.FLAG_SHOW_UI : 0);
    }

    public int getCallMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public int getCallCurrentVolume() {
        return getCurrentVolume(true);
    }

    public void setCallVolume(int volume) {
        // Works like setVolumeValue, but on the voice-call stream, whose range is 0 to
        // getCallMaxVolume.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, showVolumeUi ? AudioManager.FLAG_SHOW_UI : 0);
    }
}
