/*
 * Keeps a student's sync screen in step with the teacher after the classroom connection drops and
 * comes back. The static synTaskId records which task the student is syncing. Each screen builds a
 * helper for its own task and calls register. When a connect-status message arrives for that task,
 * the helper calls onRecover once. The screen then asks the teacher again (stuGetTeaSyncTask) and
 * calls recoverComplete when the full data has arrived, which lets the next reconnect trigger a
 * new recovery.
 */
package com.xh.business_module.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.util.ContextMessage;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * 学生端同步状态恢复：同步页面在课堂连接恢复后向老师重新获取同步数据，
 * 收到老师的全量数据后 recoverComplete 结束本次恢复。
 */
public class SynRecoverHelper {

    /**
     * 学生向老师获取当前同步任务的消息类型，老师端收到后广播 action_socket_stu_get_sync_task_action
     */
    public static final int TYPE_STU_GET_SYNC_TASK = 3031;

    public interface Listener {
        void onRecover(SynRecoverHelper helper);
    }

    /**
     * 是否是预备页面进来的
     */
    public static boolean isPreEnterSync;
    /**
     * Shared by every helper; register compares it with each helper's own taskId. It holds ""
     * rather than null, so a helper built with a null taskId never matches.
     */
    private static String synTaskId = "";

    private final int taskType;
    private final String taskId;
    /**
     * Stays true from onRecover until recoverComplete, so repeated connect messages in between do
     * not start a second recovery.
     */
    private boolean recovering;

    public SynRecoverHelper(int taskType, String taskId) {
        this.taskType = taskType;
        this.taskId = taskId;
    }

    public static void setSynTaskId(String taskId) {
        synTaskId = taskId == null ? "" : taskId;
    }

    /**
     * 学生是否处于同步页面中
     */
    public static boolean isSynStatus() {
        return StudentClassRoomConfig.getInstance().isStuSyncStatus();
    }

    /**
     * 学生获取老师当前的同步任务
     */
    public static void stuGetTeaSyncTask() {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        // The request carries only the classroom and student ids from the current config; the
        // teacher works out the task from those.
        ClassRoomTaskSyncRecovery recovery = new ClassRoomTaskSyncRecovery(config.getClassRoomId(), config.getStudentId());
        SocketMessage message = new SocketMessage();
        message.setMessageCreateByCanvas();
        message.setMessageType(TYPE_STU_GET_SYNC_TASK);
        message.setDataBean(recovery);
        // Addressed to the configured teacher id only, not broadcast to the class.
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, config.getTeacherId());
    }

    /**
     * 页面存活期间，课堂连接恢复时回调 onRecover，由页面向老师获取全量数据
     */
    public void register(Activity activity, final Listener listener) {
        final ContextMessage.IMessageListener messageListener = (action, data) -> {
            // Either of the two status actions counts as a reconnect; the data argument is not
            // inspected.
            boolean connected = "update_student_connect_status".equals(action)
                    || "resume_update_student_connect_status".equals(action);
            // All three conditions must hold: a reconnect, no recovery already running, and this
            // helper's task being the one currently synced.
            if (connected && !recovering && TextUtils.equals(synTaskId, taskId)) {
                recovering = true;
                listener.onRecover(SynRecoverHelper.this);
            }
        };
        ContextMessage.addMessageListener(messageListener);
        // Unhooks the listener when the activity is destroyed, so a dead screen is never asked to
        // recover.
        ActivityDestroyWatcher.watch(activity, () -> ContextMessage.removeMessageListener(messageListener));
    }

    public void recoverComplete() {
        recovering = false;
    }
}
