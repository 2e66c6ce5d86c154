/*
 * Keeps a lazily created list of open-state listeners and calls each one with the new state
 * whenever changeAudioAnswerState runs.
 */
package com.xh.audioanswer.stu.manager;

import com.xh.business_module.arouter.OnAudioAnswerStateListener;

import java.util.ArrayList;
import java.util.List;

public class StudentAudioAnswerStateHelper {

    private List<OnAudioAnswerStateListener> mOnAudioAnswerStateListenerList;

    /**
     * Iterates over a copy, so a listener may add or remove listeners inside onResult without
     * disturbing this loop. If no list exists yet, nothing is called.
     */
    public void changeAudioAnswerState(boolean isOpen) {
        if (mOnAudioAnswerStateListenerList != null) {
            ArrayList<OnAudioAnswerStateListener> mList = new ArrayList<>
                    (mOnAudioAnswerStateListenerList);
            for (OnAudioAnswerStateListener onAudioAnswerStateListener : mList) {
                onAudioAnswerStateListener.onResult(isOpen);
            }
        }
    }

    /**
     * Null listeners are ignored, and a listener already present by equals is not added again, so
     * each one is called once per change.
     */
    public void addAudioAnswerListener(OnAudioAnswerStateListener listener) {
        if (mOnAudioAnswerStateListenerList == null) {
            mOnAudioAnswerStateListenerList = new ArrayList<>();
        }
        if (listener != null) {
            if (!mOnAudioAnswerStateListenerList.contains(listener)) {
                mOnAudioAnswerStateListenerList.add(listener);
            }
        }
    }

    public void removeAudioAnswerListener(OnAudioAnswerStateListener listener) {
        if (mOnAudioAnswerStateListenerList != null && listener != null) {
            mOnAudioAnswerStateListenerList.remove(listener);
        }
    }

    /**
     * Drops the whole list; a later add creates a fresh one.
     */
    public void clearListenerList() {
        mOnAudioAnswerStateListenerList = null;
    }
}
