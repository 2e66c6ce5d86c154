/*
 * Tracks the last broadcast task id and sync flag in static fields so that only one tool syncs at
 * a time. prepareSynStatus broadcasts a change, and prepareSynFinish clears the record when that
 * task closes. classSynFinish lets each receiving page close itself when another task has started
 * syncing.
 */
package com.xh.business_module.division_class;

import android.app.Activity;
import android.text.TextUtils;

import com.xh.common.util.ContextMessage;

/**
 * 同一时间只开一个同步工具：工具打开时广播自己的任务，其它工具收到后若是别的任务的同步就关闭自己。
 */
public class PrePareToolManager {

    private static String currentTaskId;
    private static boolean currentSyn;

    /**
     * 工具打开（或切换同步状态）时调用；同一任务同一状态只广播一次。
     */
    public static void prepareSynStatus(String taskId, boolean isSyn) {
        // Skips a repeat of the same task and flag, but a flag change for the same task still
        // broadcasts.
        if (TextUtils.equals(currentTaskId, taskId) && currentSyn == isSyn) {
            return;
        }
        currentTaskId = taskId;
        currentSyn = isSyn;
        ContextMessage.sendMsg(PrePareToolAction.ACTION_CLASS_SYN, new PrePareToolAction.PrePareToolTaskModule(taskId, isSyn));
    }

    /**
     * 题目任务页面打开
     */
    public static void prePareSubjectStatus(String taskId) {
        prepareSynStatus(taskId, false);
    }

    /**
     * 工具关闭
     */
    public static void prepareSynFinish(String taskId) {
        // Only the recorded task can clear it, so a late close from an older tool cannot wipe a
        // newer tool's record.
        if (TextUtils.equals(currentTaskId, taskId)) {
            currentTaskId = null;
            currentSyn = false;
        }
    }

    /**
     * 收到 prepare_tool_class_syn：别的任务开启了同步，关闭本页面
     */
    public static void classSynFinish(Activity activity, PrePareToolAction.PrePareToolTaskModule module, String taskId) {
        if (module == null) {
            return;
        }
        // A non-sync broadcast, or one for this page's own task, leaves the page open.
        if (module.isSyn() && !TextUtils.equals(module.getTaskId(), taskId)) {
            prepareSynFinish(taskId);
            activity.finish();
        }
    }
}
