/*
 * Holds one process-wide slot for the explaining tools' implementation of
 * IQuickWriteExplainManagerInterface, filled from outside through
 * setiQuickWriteExplainManagerInterface. The lazy singleton uses double-checked locking on a
 * volatile field, so only one instance is built even when threads race.
 */
package com.xh.quickhandwrite.tea.manager;

import com.xh.business_module.arouter.OnTutorTeaExplainListener;

/**
 * Lets the quick write reach the explaining tools (set from moduleconfig) without depending on
 * them.
 */
public class QuickWriteExplainManager {
    private static volatile QuickWriteExplainManager instance;
    /**
     * Stays null until a setter call fills it.
     */
    private IQuickWriteExplainManagerInterface iQuickWriteExplainManagerInterface;

    public static QuickWriteExplainManager getInstance() {
        if (instance == null) {
            synchronized (QuickWriteExplainManager.class) {
                if (instance == null) {
                    instance = new QuickWriteExplainManager();
                }
            }
        }
        return instance;
    }

    private QuickWriteExplainManager() {
    }

    /**
     * Replaces any earlier implementation; passing null empties the slot again.
     */
    public void setiQuickWriteExplainManagerInterface(IQuickWriteExplainManagerInterface explainInterface) {
        this.iQuickWriteExplainManagerInterface = explainInterface;
    }

    /**
     * The calls the quick write makes into the explaining tools; the boolean varargs let callers
     * leave the flag out.
     */
    public interface IQuickWriteExplainManagerInterface {
        void teaRecoveryStuExplain(boolean... gravityOrientation);

        void teaCloseExplain(boolean... removeAllView);

        void teaOpenExplain(boolean... gravityOrientation);

        void changedStuExplain(int position, String url);

        void clearTeaExplainStrokes();

        void addTeaExplainListener(OnTutorTeaExplainListener teaExplainListener);

        void teaClear();

        void stuClearAllStrokes();

        void switchColor(boolean isSun);
    }
}
