/*
 * Tracks whether the current classroom is being cloud-recorded and hands finished local recordings
 * to the recording service. init asks the service for the classroom's record statuses and sets
 * recordType, which addRecordBean later writes into each saved record. addRecordBean saves first
 * and, only when the save succeeds, reports the same record; both steps just log their outcome.
 * userId reads the logged-in user from the provider.
 */
package com.xh.recordscreen;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.util.Utils;
import com.xh.recordscreen.data.bean.RecordStatusBean;
import com.xh.recordscreen.viewmodel.network.RecordScreenNetWork;
import com.xh.recordscreen.viewmodel.task.GetRecordStatusTask;
import com.xh.recordscreen.viewmodel.task.ReportRecordTask;
import com.xh.recordscreen.viewmodel.task.SaveRecordTask;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

import frame.utils.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录屏：当前课堂的录制状态（来自录屏服务的状态，录制中为云录制），
 * 以及本机录好的录屏包（保存并上报到录屏服务）。
 */
public class ScreenRecordManager {

    public static final String PARENT_TAG = "ScreenRecord";
    private static final String TAG = "ScreenRecordManager";
    /** 未录制 */
    public static final int RECORD_TYPE_NONE = 0;
    /** 云录制中 */
    public static final int RECORD_TYPE_CLOUD = 1;

    private static final ScreenRecordManager instance = new ScreenRecordManager();
    /**
     * volatile because the status callback may write it from another thread than the one reading
     * getRecordType.
     */
    private volatile int recordType = RECORD_TYPE_NONE;

    public static ScreenRecordManager getInstance() {
        return instance;
    }

    public void init() {
        // Sets up the service's network layer before the first request below.
        RecordScreenNetWork.init();
        String classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        // Without a classroom id there is nothing to ask about, so the state is reset to not
        // recording.
        if (classroomId == null || classroomId.isEmpty()) {
            recordType = RECORD_TYPE_NONE;
            return;
        }
        GetRecordStatusTask.getRecordStatus(String.valueOf(userId()), classroomId, new GetRecordStatusTask.OnGetStatusListener() {
            @Override
            public void onFail(String errorMessage) {
                MLog.d(PARENT_TAG, TAG, "getRecordStatus failed: " + errorMessage);
                // A failed lookup counts as not recording.
                recordType = RECORD_TYPE_NONE;
            }

            @Override
            public void onSuccess(List<RecordStatusBean> records) {
                int type = RECORD_TYPE_NONE;
                // One record with status 1 is enough: statuses [0, 1, 0] give RECORD_TYPE_CLOUD,
                // and an empty list gives RECORD_TYPE_NONE.
                for (RecordStatusBean record : records) {
                    if (record.getStatus() == RECORD_TYPE_CLOUD) {
                        type = RECORD_TYPE_CLOUD;
                    }
                }
                // Written once, after the whole list is checked.
                recordType = type;
            }
        });
    }

    public int getRecordType() {
        return recordType;
    }

    /**
     * 本机录好的录屏包：保存到录屏服务，保存成功后上报到课堂的录屏列表
     */
    public void addRecordBean(String path, long duration) {
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        String userId = String.valueOf(userId());
        SaveRecordTask.RequestSave save = new SaveRecordTask.RequestSave();
        save.setClassroomId(config.getClassRoomId());
        save.setClassroomName(config.getClassroomName());
        save.setCreateTime(System.currentTimeMillis());
        save.setMediaUrl(path);
        // No students are attached; the list is empty rather than null.
        save.setStudents(new ArrayList<>());
        save.setTimeLength(duration);
        save.setUserId(userId());
        save.setFileName(new File(path).getName());
        // The type is whatever the last init found, so a recording saved before the status reply
        // arrives goes out as RECORD_TYPE_NONE.
        save.setType(recordType);
        SaveRecordTask.saveRecord(save, userId, config.getClassRoomId(), (saved, msg) -> {
            MLog.d(PARENT_TAG, TAG, "addRecordBean: " + path + " saved=" + saved + " " + msg);
            // A failed save stops here, so nothing is reported for it.
            if (!saved) {
                return;
            }
            // The report repeats the save's fields; the task id and name, never set above, and the
            // two nulls are sent as they stand.
            ReportRecordTask.RequestReport report = new ReportRecordTask.RequestReport(null, save.getClassroomId(),
                    save.getClassroomName(), save.getCreateTime(), path, save.getStudents(), save.getTaskId(),
                    save.getTaskName(), duration, save.getUserId(), null, save.getFileName());
            ReportRecordTask.report(report, userId, save.getClassroomId(),
                    (reported, message) -> MLog.d(PARENT_TAG, TAG, "addRecordBean: " + path + " reported=" + reported + " " + message));
        });
    }

    private static int userId() {
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        // No logged-in user gives 0.
        return user == null ? 0 : (int) user.getUserId();
    }
}
