package com.xh.explain.stu.manager;

import com.xh.business_module.socketmsg.MessageHandleForWwzHelper;
import com.xh.explain.tea.manager.ExplainTeaManager;

/**
 * description: 学生端讲解管理类. Follows the explaining the teacher asks of this student
 * (ExplainTeaManager's EXPLAIN_* messages) while the sync screen is up: whether the student
 * explains and the material shown.
 */
public class ExplainStuManager {
    /**
     * volatile so the double-checked getInstance never hands out a half-built instance.
     */
    private static volatile ExplainStuManager instance;
    private boolean isExplaining;
    private String material;

    public static ExplainStuManager getInstance() {
        if (instance == null) {
            synchronized (ExplainStuManager.class) {
                if (instance == null) {
                    instance = new ExplainStuManager();
                }
            }
        }
        return instance;
    }

    private ExplainStuManager() {
    }

    /**
     * true marks the four explain types as handled here. Every other type returns false.
     */
    private final MessageHandleForWwzHelper.OnMessageHandlerListener mMessageHandlerListener = message -> {
        switch (message.getType()) {
            case ExplainTeaManager.EXPLAIN_START:
                isExplaining = true;
                return true;
            case ExplainTeaManager.EXPLAIN_END:
                isExplaining = false;
                // Ending the explaining also drops the material.
                material = null;
                return true;
            case ExplainTeaManager.EXPLAIN_MATERIAL:
                material = message.getData();
                return true;
            case ExplainTeaManager.EXPLAIN_CLEAR:
                clearTeaStrokes();
                return true;
            default:
                return false;
        }
    };

    /** The sync screen's two ints (size, or course and its type); explaining follows from here on. */
    public void init(int first, int second) {
        MessageHandleForWwzHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /** The teacher's writing on the explained material goes. */
    public void clearTeaStrokes() {
        // Only the material goes. isExplaining stays as it was.
        material = null;
    }

    public void clear() {
        MessageHandleForWwzHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        isExplaining = false;
        material = null;
    }

    /**
     * Does exactly what clear does.
     */
    public void clearAll() {
        clear();
    }
}
