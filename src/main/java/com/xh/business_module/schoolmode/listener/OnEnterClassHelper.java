package com.xh.business_module.schoolmode.listener;

import com.xh.responsebean.ClassRoomDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 校内模式进入课堂的结果，通知给所有监听者
 */
public class OnEnterClassHelper {

    public interface OnEnterClassListener {
        void onInSuccess(ClassRoomDetail classRoomDetail);

        void onInFail();
    }

    private final List<OnEnterClassListener> listeners = new ArrayList<>();

    public void addOnEnterClassListener(OnEnterClassListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnEnterClassListener(OnEnterClassListener listener) {
        listeners.remove(listener);
    }

    public void onInSuccess(ClassRoomDetail classRoomDetail) {
        for (OnEnterClassListener listener : new ArrayList<>(listeners)) {
            listener.onInSuccess(classRoomDetail);
        }
    }

    public void onInFail() {
        for (OnEnterClassListener listener : new ArrayList<>(listeners)) {
            listener.onInFail();
        }
    }
}
