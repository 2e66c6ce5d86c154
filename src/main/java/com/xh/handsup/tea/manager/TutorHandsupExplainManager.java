/*
 * Singleton that holds one ITutorHandsupExplainManagerInterface supplied from outside through a
 * setter. Code holding only this class can reach the interface's explain and conversation
 * operations without referring to the class that implements them.
 */
package com.xh.handsup.tea.manager;

import com.xh.business_module.arouter.OnTutorTeaExplainListener;

/**
 * Lets the teacher's hands-up list reach the explaining tools (set from moduleconfig) without
 * depending on them.
 */
public class TutorHandsupExplainManager {
    private static volatile TutorHandsupExplainManager instance;
    private ITutorHandsupExplainManagerInterface iTutorHandsupExplainManagerInterface;

    /**
     * Double-checked locking: the volatile field makes a fully constructed instance visible to
     * other threads, and the second null check inside the lock stops two threads from both
     * creating one.
     */
    public static TutorHandsupExplainManager getInstance() {
        if (instance == null) {
            synchronized (TutorHandsupExplainManager.class) {
                if (instance == null) {
                    instance = new TutorHandsupExplainManager();
                }
            }
        }
        return instance;
    }

    private TutorHandsupExplainManager() {
    }

    /**
     * Replaces any earlier implementation, and passing null clears it.
     */
    public void setiTutorHandsupExplainManagerInterface(ITutorHandsupExplainManagerInterface explainInterface) {
        this.iTutorHandsupExplainManagerInterface = explainInterface;
    }

    public interface ITutorHandsupExplainManagerInterface {
        /**
         * Varargs, so callers may pass no flag, one flag or several.
         */
        void teaCloseExplain(boolean... removeAllView);

        void addTeaExplainListener(OnTutorTeaExplainListener teaExplainListener);

        void teaStartConversation(int stuId, String stuName);

        void teaClear();
    }
}
