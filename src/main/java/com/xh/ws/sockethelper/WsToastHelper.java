package com.xh.ws.sockethelper;

import android.widget.Toast;

import com.xh.common.util.Utils;

/**
 * Tells the student that the classroom connection is gone.
 */
public class WsToastHelper {
    private static final WsToastHelper instance = new WsToastHelper();

    public static WsToastHelper getInstance() {
        return instance;
    }

    /** action: "teacher_outline_action" when the teacher dropped, else the student's own drop. */
    public void showToastStuUnConnect(String action) {
        String text = "teacher_outline_action".equals(action) ? "老师已掉线" : "与课堂的连接已断开";
        // The Toast is built and shown inside the runnable posted to Utils.sHandler, not on the
        // caller's thread.
        Utils.sHandler.post(() -> Toast.makeText(Utils.getContext(), text, Toast.LENGTH_SHORT).show());
    }
}
