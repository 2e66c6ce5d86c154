/*
 * Process-wide hub for the student-side playing state. sendMsg only posts the state as a
 * syn_tea_start_right_tools message. doChangedStatus hands a state to every registered listener,
 * in registration order. Listeners add and remove themselves on the single shared instance.
 */
package com.xh.business_module.askanswer;

import com.xh.common.util.ContextMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 学生端讲解（播放）状态：同步页面收到 syn_tea_start_right_tools 时 doChangedStatus，通知悬浮按钮等监听者
 */
public class StuPlayerStatusHelper {
    private static final StuPlayerStatusHelper instance = new StuPlayerStatusHelper();
    /**
     * Copy-on-write list, so a listener can add or remove listeners from inside onStatus without
     * breaking the loop in doChangedStatus.
     */
    private final List<OnPlayStatusListener> listeners = new CopyOnWriteArrayList<>();

    public interface OnPlayStatusListener {
        void onStatus(boolean isPlaying);
    }

    public static StuPlayerStatusHelper getInstance() {
        return instance;
    }

    /**
     * 通知所在的同步页面播放状态改变
     */
    public static void sendMsg(boolean isPlaying) {
        ContextMessage.sendMsg("syn_tea_start_right_tools", isPlaying);
    }

    public void addPlayStatusListener(OnPlayStatusListener listener) {
        // Null and duplicate listeners are skipped, so each listener is called once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayStatusListener(OnPlayStatusListener listener) {
        listeners.remove(listener);
    }

    public void doChangedStatus(boolean isPlaying) {
        for (OnPlayStatusListener listener : listeners) {
            listener.onStatus(isPlaying);
        }
    }
}
