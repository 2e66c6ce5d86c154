/*
 * Registers a microclass recording listener with the recording helper so that playback requests
 * open the student preview screen. init adds the listener and clear empties the helper's listener
 * list, so init must run before playback callbacks are expected.
 */
package com.xh.stumoduleconfig.recordclass;

import android.content.Intent;

import com.xh.business_module.db.MicroRestoreEntity;
import com.xh.common.base.AppManager;
import com.xh.microclass.restore.strategy.OnRecordClassHelper;
import com.xh.stusynplayer.stu.ui.StuPreviewRecordActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

/**
 * 学生端录课模块相关功能的单例管理类
 *
 */
public class RecordClassModuleManager {
    private static RecordClassModuleManager instance;

    private RecordClassModuleManager() {

    }

    /**
     * Lazily creates the single instance under a class lock, rechecking null inside the lock so
     * two racing callers still end up with one object.
     */
    public static RecordClassModuleManager getInstance() {
        if (instance == null) {
            synchronized (RecordClassModuleManager.class) {
                if (instance == null) {
                    instance = new RecordClassModuleManager();
                }

            }
        }
        return instance;
    }

    public void init() {
        OnRecordClassHelper.getInstance().addMicroClassUpEndListener(onRecordClassListener);
    }



    /**
     * 微课录制过程中的回调
     */
    private OnRecordClassHelper.OnRecordClassListener onRecordClassListener = new OnRecordClassHelper.OnRecordClassListener() {

        @Override
        public boolean onUpLoadEnd(int connstu, MicroRestoreEntity record) {
            // Upload end is ignored here and always answered with false.
            return false;
        }

        @Override
        public boolean onMicroClassPlay(String path) {
            // The file path and a fromMaterials flag of true go in as extras, the preview starts
            // from whatever activity is current, and true is returned.
            Intent intent = new Intent();
            intent.putExtra("path", path);
            intent.putExtra("fromMaterials", true);
            XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), StuPreviewRecordActivity.class, intent);
            return true;
        }

    };

    public void clear() {
        OnRecordClassHelper.getInstance().clearListenerList();
    }
}
