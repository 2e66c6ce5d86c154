/*
 * Keeps static state for the one tool currently syncing on the teacher side. While a tool is set,
 * it turns student sync-task requests for the current classroom into a per-tool recover message.
 * setSynTaskInfo registers the listener when the first tool is set and records the type;
 * clearToolInfo unregisters it and resets the type to 0. Tools match the recover action with
 * isRecoverAction and read the requesting students' ids with getRecoverActionUserIds.
 */
package com.xh.business_module.desktophelper;

import android.text.TextUtils;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.util.ContextMessage;

/**
 * 老师端保持同步：记录当前同步中的工具，学生（重新）连入本课堂并请求同步任务时，
 * 转发为该工具的恢复消息 action_keep_sync_recover_&lt;工具类型&gt;，由工具把当前数据重发给这些学生。
 */
public class KeepSyncManager {

    private static final String RECOVER_ACTION = "action_keep_sync_recover_";
    private static int synType;
    private static String synTaskId;

    /**
     * Forwards only while a type is set (0 means none) and only when the request's classroom id
     * equals the current one; e.g. with synType 13 the data is resent under
     * action_keep_sync_recover_13.
     */
    private static final ContextMessage.IMessageListener listener = (action, data) -> {
        if ("action_socket_stu_get_sync_task_action".equals(action) && synType != 0
                && data instanceof ClassRoomTaskSyncRecovery
                && TextUtils.equals(ClassRoomConfig.getInstance().getClassRoomId(), ((ClassRoomTaskSyncRecovery) data).getClassRoomId())) {
            ContextMessage.sendMsg(RECOVER_ACTION + synType, data);
        }
    };

    /**
     * @param type 同步工具类型（12 ppt，13 pdf，15 黑板，16 签到 ...）
     */
    public static void setSynTaskInfo(int type, String taskId) {
        // Registers only on the change from 0 to a tool type, so switching from one tool to
        // another does not call addMessageListener again.
        if (synType == 0) {
            ContextMessage.addMessageListener(listener);
        }
        synType = type;
        synTaskId = taskId;
    }

    public static void clearToolInfo() {
        ContextMessage.removeMessageListener(listener);
        synType = 0;
        synTaskId = null;
    }

    /**
     * Matches a recover message for any tool type; a null action gives false.
     */
    public static boolean isRecoverAction(String action) {
        return action != null && action.startsWith(RECOVER_ACTION);
    }

    public static boolean isRecoverAction(String action, int type) {
        return TextUtils.equals(action, RECOVER_ACTION + type);
    }

    public static String getRecoverActionUserIds(Object data) {
        // Any other data type, including null, gives an empty string.
        return data instanceof ClassRoomTaskSyncRecovery ? ((ClassRoomTaskSyncRecovery) data).getUserIds() : "";
    }
}
