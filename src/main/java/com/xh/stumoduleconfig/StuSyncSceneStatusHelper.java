/*
 * Routes synchronised-scene start and stop events to the module that owns each scene type. One
 * shared instance registers a single listener with OnSyncStatusHelper in init and removes it in
 * clear. On entry, the listener passes size, type and task id to the matching module manager and
 * then initialises the red-green light manager. On exit, it tears down the module chosen by type
 * and clears the red-green light state.
 */
package com.xh.stumoduleconfig;

import com.xh.business_module.bean.ToolsSyncBean;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.red_green_light.stu.manager.StuRedGreenLightManager;
import com.xh.stumoduleconfig.blackboard.StuBlackboardModuleManager;
import com.xh.stumoduleconfig.pdf.StuPdfModuleManager;
import com.xh.stumoduleconfig.player.StuPlayerModuleManager;
import com.xh.stumoduleconfig.ppt.StuPptModuleManager;
import com.xh.stumoduleconfig.syn.StuSynModuleManager;

/*****************************************
 *  Description: 学生 同步答题界面 白板界面 共用的type 类型切换管理器
 *******************************************/
public class StuSyncSceneStatusHelper {

    private String taskId;

    /**
     * Lazy holder idiom: INSTANCE is created on the first call, and JVM class initialisation makes
     * that creation thread-safe without locking.
     */
    public static StuSyncSceneStatusHelper getInstance() {
        return SyncSceneStatusHelperHolder.INSTANCE;
    }

    public void init() {
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mOnSyncStatusListener);
    }

    /**
     * Removes the same listener object that init added, so init and clear must be called on this
     * one instance.
     */
    public void clear() {
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mOnSyncStatusListener);
    }

    OnSyncStatusHelper.OnSyncStatusListener mOnSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {

        @Override
        public void exitSyncWithDestroy(int type) {
            exitSyn(type);
        }

        @Override
        public void enterSyncWithRealInit(ToolsSyncBean toolsSyncBean) {
            initSyn(toolsSyncBean.getWidth(), toolsSyncBean.getHeight(), toolsSyncBean.getType(), toolsSyncBean.getTaskId());
        }


        // Sync on/off notifications are ignored here; only enter and exit events act.
        @Override
        public void isSync(boolean isSync) {
        }
    };

    private void initSyn(int width, int height, int type, String taskId) {
        // Type 12 goes to the PPT manager and 13 to the PDF manager. Types 11 and 14 share the
        // player manager, and 15 goes to the blackboard manager. Any other value, for example 20,
        // falls to the generic sync manager.
        switch (type) {
            case 12:
                StuPptModuleManager.getInstance().initSyn(width, height, type, taskId);
                break;
            case 13:
                StuPdfModuleManager.getInstance().initSyn(width, height, type, taskId);
                break;
            case 11:
            case 14:
                StuPlayerModuleManager.getInstance().initSyn(width, height, type, taskId);
                break;
            case 15:
                StuBlackboardModuleManager.getInstance().initSyn(width, height, type, taskId);
                break;
            default:
                StuSynModuleManager.getInstance().initSyn(width, height, type, taskId);
                break;
        }
        // This runs after every branch, so red-green light is initialised whatever the scene type.
        StuRedGreenLightManager.Companion.get().init();

    }

    private void exitSyn(int type) {
        // Uses the same mapping as initSyn. The type given on exit decides which manager is torn
        // down, so a type different from the entry type exits a different manager than the one
        // entered.
        switch (type) {
            case 12:
                StuPptModuleManager.getInstance().exitSyn();
                break;
            case 13:
                StuPdfModuleManager.getInstance().exitSyn();
                break;
            case 11:
            case 14:
                StuPlayerModuleManager.getInstance().exitSyn();
                break;
            case 15:
                StuBlackboardModuleManager.getInstance().exitSyn();
                break;
            default:
                StuSynModuleManager.getInstance().exitSyn();
                break;
        }
        StuRedGreenLightManager.Companion.get().clearStuRedGreenLight();
    }

    private static class SyncSceneStatusHelperHolder {
        private static StuSyncSceneStatusHelper INSTANCE = new StuSyncSceneStatusHelper();
    }

}
