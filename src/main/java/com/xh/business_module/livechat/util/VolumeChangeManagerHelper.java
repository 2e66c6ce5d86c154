/*
 * Runs one app-wide VolumeChangeManager, with no volume bar, to keep the headset state in shared
 * preferences. getInstance builds it, init starts listening, and clean stops listening and drops
 * the instance.
 */
package com.xh.business_module.livechat.util;

import android.content.Context;

import com.xh.common.log.HLog;
import com.xh.xhcore.common.util.XHSPUtil;

/**
 * 应用范围的耳机监听：耳机插拔状态记在 "user_head_set_state"（1 插入，0 拔出），日志等处读取
 */
public class VolumeChangeManagerHelper {

    private static final String TAG = "VolumeChangeManagerHelper";
    private static VolumeChangeManagerHelper instance;
    private final VolumeChangeManager volumeChangeManager;

    private VolumeChangeManagerHelper(Context context) {
        // false means volume changes made through this manager would not show the system volume
        // bar.
        volumeChangeManager = new VolumeChangeManager(context, false);
    }

    /**
     * The context is used only when the instance is first created; later calls ignore it.
     */
    public static synchronized VolumeChangeManagerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VolumeChangeManagerHelper(context);
        }
        return instance;
    }

    public void init() {
        // Registering a second time does nothing. The listener set next replaces any earlier one.
        volumeChangeManager.registerReceiver();
        volumeChangeManager.setVolumeChangeListener(new VolumeChangeManager.VolumeChangeListener() {
            @Override
            public void onVolumeChanged(int volume) {
                HLog.d(TAG, "onVolumeChanged: " + volume);
            }

            @Override
            public void onCallVolumeChanged(int volume) {
                HLog.d(TAG, "onCallVolumeChanged: " + volume);
            }

            @Override
            public void headSetChanged(int state) {
                // Stores 1 for plugged in and 0 for unplugged, as the broadcast reports it.
                XHSPUtil.put("user_head_set_state", state);
            }
        });
    }

    /** Stops listening; the next getInstance starts afresh with the context it is given. */
    public void clean() {
        volumeChangeManager.unRegisterReceiver();
        volumeChangeManager.setVolumeChangeListener(null);
        // Synchronized on the class, as getInstance is, so a getInstance running at the same time
        // does not see a half-cleared instance.
        synchronized (VolumeChangeManagerHelper.class) {
            instance = null;
        }
    }
}
