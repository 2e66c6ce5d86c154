package com.xh.recordscreen;

import com.xh.recordscreen.data.bean.RecordResponse;
import com.xh.recordscreen.viewmodel.network.RecordScreenNetWork;

import frame.utils.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 录屏：云录制的状态（录制由声网云录制服务完成，本机没有这项服务，所以始终是未录制），
 * 以及本机录好的录屏包。
 */
public class ScreenRecordManager {

    public static final String PARENT_TAG = "ScreenRecord";
    private static final String TAG = "ScreenRecordManager";
    /** 未录制 */
    public static final int RECORD_TYPE_NONE = 0;
    /** 云录制中 */
    public static final int RECORD_TYPE_CLOUD = 1;

    private static final ScreenRecordManager instance = new ScreenRecordManager();
    private int recordType = RECORD_TYPE_NONE;
    private final List<RecordResponse> localRecords = new ArrayList<>();

    public static ScreenRecordManager getInstance() {
        return instance;
    }

    public void init() {
        RecordScreenNetWork.init();
        recordType = RECORD_TYPE_NONE;
    }

    public int getRecordType() {
        return recordType;
    }

    /**
     * 本机录好的录屏包
     */
    public synchronized void addRecordBean(String path, long duration) {
        RecordResponse record = new RecordResponse();
        record.setMediaUrl(path);
        record.setTimeLength((int) duration);
        record.setCreateTime(System.currentTimeMillis());
        localRecords.add(record);
        MLog.d(PARENT_TAG, TAG, "addRecordBean: " + path + " duration=" + duration + " count=" + localRecords.size());
    }
}
