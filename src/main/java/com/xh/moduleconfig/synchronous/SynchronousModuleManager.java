/*
 * Connects the sync module to the rest of the app. managerSyn installs a bridge observer whose
 * callbacks set up the teacher or student list listeners when the sync pages ask for them.
 * student2SynActivity marks the student as in sync and opens the student sync screen with the
 * given data. managerSyn must run before a sync page calls the bridge, or there is no observer of
 * this class to answer.
 */
package com.xh.moduleconfig.synchronous;

import android.content.Intent;
import android.os.Bundle;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.common.constants.ActivityLaunchHelper;
import com.xh.studentlist.manager.StudentListStuManager;
import com.xh.studentlist.manager.StudentListTeaManager;
import com.xh.synchronous.manager.SyncBridgeManager;

/**
 * 同步模块对外的入口
 */
public class SynchronousModuleManager {

    private static volatile SynchronousModuleManager instance;

    private SynchronousModuleManager() {
    }

    public static SynchronousModuleManager getInstance() {
        if (instance == null) {
            synchronized (SynchronousModuleManager.class) {
                if (instance == null) {
                    instance = new SynchronousModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 同步模块的桥接：同步页面经它初始化学生列表的监听
     */
    public void managerSyn() {
        // Each callback only forwards to the matching student-list manager's initListener.
        SyncBridgeManager.getInstance().setSyncBridgeObserver(new SyncBridgeManager.SyncBridgeObserver() {
            @Override
            public void initStudentListTeaListener() {
                StudentListTeaManager.getInstance().initListener();
            }

            @Override
            public void initStudentListStuListener() {
                StudentListStuManager.getInstance().initListener();
            }
        });
    }

    /**
     * 学生进入同步页面：SynStuActivity 从 "bundle" 里取 "syn_basic_data"
     */
    public void student2SynActivity(SynchronousBean synchronousBean) {
        // The bean goes into a nested bundle under the "bundle" extra, using the keys the
        // receiving screen reads.
        Bundle bundle = new Bundle();
        bundle.putParcelable("syn_basic_data", synchronousBean);
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        // The sync flag is set before the jump, so it is already true when the screen starts.
        StudentClassRoomConfig.getInstance().setStuSyncStatus(true);
        ActivityLaunchHelper.jump(ActivityLaunchHelper.STU_SYNCHRONOUS_ACTIVITY, intent);
    }
}
