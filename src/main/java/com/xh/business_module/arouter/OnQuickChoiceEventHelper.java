/*
 * Shared record of where quick-choice statistics may show: either a student page with a type and
 * task, or the teacher with a task. It also keeps the last synced type and task separately.
 */
package com.xh.business_module.arouter;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 快捷选择（点赞统计）的页面事件：记录当前可显示统计的页面和任务，页面离开时清除。
 */
public class OnQuickChoiceEventHelper {

    private static final OnQuickChoiceEventHelper instance = new OnQuickChoiceEventHelper();

    public static OnQuickChoiceEventHelper getInstance() {
        return instance;
    }

    /**
     * Held weakly, so this record does not keep a closed page in memory.
     */
    private WeakReference<Activity> statisticActivity;
    private int statisticType;
    private String statisticTaskId;
    private boolean isTeacherStatistic;
    private int syncType;
    private String syncTaskId;

    /**
     * 老师开启同步成功
     */
    public void doSyncEnterEvent(int type, String taskId) {
        syncType = type;
        syncTaskId = taskId;
    }

    public void doCheckStatisticStuShow(Activity activity, int type, String taskId) {
        statisticActivity = new WeakReference<>(activity);
        statisticType = type;
        statisticTaskId = taskId;
        isTeacherStatistic = false;
    }

    /**
     * Teacher mode keeps no page and leaves statisticType as it was.
     */
    public void doCheckStatisticTeaShow(String taskId) {
        statisticActivity = null;
        statisticTaskId = taskId;
        isTeacherStatistic = true;
    }

    /**
     * Resets only the statistic fields; the sync type and task stay as they are.
     */
    public void doClearStatistic() {
        statisticActivity = null;
        statisticType = 0;
        statisticTaskId = null;
        isTeacherStatistic = false;
    }
}
