/*
 * Tracks in-progress resource downloads by source id on one shared instance, mapping each id to
 * the listener that gets its progress. A caller checks isDownloading, calls start when nothing is
 * running, and calls finish when done so the id can be downloaded again; all three lock the
 * instance.
 */
package com.xh.business_module.autodownload;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.resourcehelper.ICommDownLoadResourceListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 收到新任务后自动下载的资源：按资源id记下正在下载的，防止重复下载
 */
public class AutoDownloadManager {
    private static final AutoDownloadManager instance = new AutoDownloadManager();
    private final Map<String, ICommDownLoadResourceListener> downloading = new HashMap<>();

    public static AutoDownloadManager getInstance() {
        return instance;
    }

    /**
     * 下载用的资源id：音频任务没有资源id时以音频地址生成
     */
    public static String getSourceId(TaskDetail taskDetail) {
        // Audio tasks (type 4) with a null or empty source id get an id built from the audio
        // address, so the same audio maps to the same key.
        if (taskDetail.getTaskType() == 4L && (taskDetail.getSourceId() == null || taskDetail.getSourceId().isEmpty())) {
            return MyResourceHelper.mockAudioSourceId(taskDetail.getContent());
        }
        return taskDetail.getSourceId();
    }

    /**
     * @param listener 正在下载时改由它接收该下载的进度，可为null
     */
    public synchronized boolean isDownloading(String sourceId, String taskId, ICommDownLoadResourceListener listener) {
        if (!downloading.containsKey(sourceId)) {
            return false;
        }
        if (listener != null) {
            // A non-null listener replaces the earlier one, so only the latest caller receives
            // progress; a null listener keeps the current one.
            downloading.put(sourceId, listener);
        }
        return true;
    }

    public synchronized void start(String sourceId, ICommDownLoadResourceListener listener) {
        downloading.put(sourceId, listener);
    }

    public synchronized void finish(String sourceId) {
        downloading.remove(sourceId);
    }
}
