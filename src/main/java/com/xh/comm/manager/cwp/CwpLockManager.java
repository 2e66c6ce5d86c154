/*
 * Decides whether a student may still open a micro-lesson video and, when allowed, opens it in the
 * preview activity. checkVideo first asks isLocked, then looks up the task's downloaded resource.
 * Only when both checks pass does it start the player with the file path.
 */
package com.xh.comm.manager.cwp;

import android.content.Intent;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.common.base.AppManager;
import com.xh.common.util.ToastUtils;
import com.xh.stusynplayer.stu.ui.StuPreviewRecordActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

/**
 * After class a micro-lesson video may be watched only until the classroom's lock time
 * (StudentClassRoomConfig endForCwpLockedTime, when hasTimeLimit); then it is locked.
 */
public class CwpLockManager {

    /**
     * Each call returns a fresh instance; the class keeps no state, so any instance behaves the
     * same.
     */
    public static CwpLockManager newInstance() {
        return new CwpLockManager();
    }

    private boolean isLocked() {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        // Without a time limit the video is never locked. With one, either the expired flag or a
        // current time past the lock time locks it; for example, a lock time one minute in the
        // past locks it even when the flag is false.
        return config.hasTimeLimit && (config.endForCwpLockedExpired || System.currentTimeMillis() > config.endForCwpLockedTime);
    }

    public void checkVideo(TaskDetail task) {
        if (isLocked()) {
            ToastUtils.showShort("课后观看时间已过，该视频已锁定，无法查看。");
            return;
        }
        // A null result means there is no downloaded record for the task's source id, so the
        // player is not opened.
        ResourceInfo resourceInfo = ResourceInfoDaoHelper.getInstance().getResourceById(task.getSourceId());
        if (resourceInfo == null) {
            ToastUtils.showShort("视频还未下载完成，请稍后再试。");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("path", resourceInfo.getDownloadFilePath());
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), StuPreviewRecordActivity.class, intent);
    }
}
