package com.xh.quickhandwrite.stu.manger;

import android.text.TextUtils;

import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.common.base.AppManager;
import com.xh.common.util.Utils;
import com.xh.quickhandwrite.stu.view.QuickWriteLayout;

/**
 * description: 学生端快写管理类. The teacher's quick write (QUICK_WRITE_START, data: its id)
 * opens the writing panel on the screen in front; QUICK_WRITE_END closes it.
 */
public class QuickWriteStuManger {
    /**
     * These must match the socket message types. QUICK_WRITE_SUBMIT is not handled here: the
     * listener returns false for it.
     */
    public static final int QUICK_WRITE_START = 0x9C61;
    public static final int QUICK_WRITE_END = 0x9C62;
    /** The server's message to the teacher: a student handed a quick write in (data: it, as JSON). */
    public static final int QUICK_WRITE_SUBMIT = 0x9C63;

    private static volatile QuickWriteStuManger instance;
    private QuickWriteLayout mQuickWriteLayout;
    private String quickWriteId;

    public static QuickWriteStuManger getInstance() {
        if (instance == null) {
            synchronized (QuickWriteStuManger.class) {
                if (instance == null) {
                    instance = new QuickWriteStuManger();
                }
            }
        }
        return instance;
    }

    private QuickWriteStuManger() {
    }

    private final MessageHandleForDefaultHelper.OnMessageHandlerListener mMessageHandlerListener = message -> {
        if (message.getType() == QUICK_WRITE_START) {
            // The data is the quick write id. start parses it with Long.parseLong, so it must be a
            // decimal long.
            String id = message.getData();
            Utils.sHandler.post(() -> start(id));
            return true;
        } else if (message.getType() == QUICK_WRITE_END) {
            Utils.sHandler.post(this::end);
            return true;
        }
        return false;
    };

    /** width, height: the sync screen the quick write is written on. */
    public void init(int width, int height) {
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    private void start(String id) {
        // A repeated START for the id already on screen is ignored. Any other id closes the
        // current panel first.
        if (TextUtils.equals(id, quickWriteId) && mQuickWriteLayout != null) {
            return;
        }
        end();
        quickWriteId = id;
        mQuickWriteLayout = new QuickWriteLayout(0, 0);
        mQuickWriteLayout.show(AppManager.getAppManager().currentActivity(), 0, Long.parseLong(id));
    }

    private void end() {
        if (mQuickWriteLayout != null) {
            // STATE_END takes the panel off the screen.
            mQuickWriteLayout.switchState(QuickWriteLayout.STATE_END);
            mQuickWriteLayout = null;
        }
        // The id is cleared too, so the same quick write can be started again.
        quickWriteId = null;
    }

    public void clearAll() {
        // Any open panel is closed before the listener is removed.
        end();
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
    }
}
