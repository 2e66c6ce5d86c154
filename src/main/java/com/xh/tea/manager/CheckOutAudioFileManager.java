/*
 * Makes a task's audio playable by checking for the local file and downloading it when the file is
 * missing. A single shared instance holds the latest task id and observer. The caller's
 * CheckOutResultObserver receives either an immediate-play callback or the download lifecycle.
 * After a successful download, the new local path is written to both the task detail and material
 * stores before the observer is told.
 */
package com.xh.tea.manager;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.DownloadFileManager;

import java.io.File;

/**
 * 检查DownLoadAudioIntentService的管理类
 */
public class CheckOutAudioFileManager {
    private static final String TAG = "CheckOutAudioFileManage";
    private static CheckOutAudioFileManager instance = null;
    private CheckOutResultObserver mCheckOutResultObserver;
    private String mTaskId;

    private CheckOutAudioFileManager() {
    }

    public static CheckOutAudioFileManager getInstance() {
        if (instance == null) {
            instance = new CheckOutAudioFileManager();
        }
        return instance;
    }

    /**
     * Null or empty localAudioPath, or a path with no file behind it, falls through to a download.
     * For example, taskId "42" downloads to the audio directory as "42.amr" and ignores
     * localAudioPath.
     */
    public void checkLocalFile(final String taskId, String onlineAudioUrl, String localAudioPath, final CheckOutResultObserver observer) {
        Log.d(TAG, "checkLocalFile: taskId=" + taskId + " onlineAudioUrl=" + onlineAudioUrl + " localAudioPath=" + localAudioPath);
        // The observer is also kept in a field; download callbacks go to the observer passed with
        // this call, even if a later call replaces the field.
        mTaskId = taskId;
        mCheckOutResultObserver = observer;
        // onImmediatePlay fires synchronously inside this call, so the observer can get a result
        // before checkLocalFile returns.
        if (!TextUtils.isEmpty(localAudioPath) && new File(localAudioPath).exists()) {
            if (mCheckOutResultObserver != null) {
                mCheckOutResultObserver.onImmediatePlay(mTaskId, localAudioPath);
            }
        } else {
            // The download target name is built from the task id, not from localAudioPath, so a
            // later successful check finds the downloaded file only if the caller passes that new
            // path.
            DownloadFileManager.getInstance().downloadFile(onlineAudioUrl, FilePathUtil.getAudioPath() + mTaskId
                    + ".amr", new DownloadFileManager.DownloadFileObserver() {

                @Override
                public void onStartDownload(boolean shouldWait) {
                    if (observer != null) {
                        observer.onDownloadStart(shouldWait);
                    }
                }

                @Override
                public void onDownloadProgress(int percent) {
                    if (observer != null) {
                        observer.onDownloadProgress(percent);
                    }
                }

                // Both database rows are updated first, so an observer that re-reads the task
                // after onDownloadSuccess sees the new local path. The taskId used is the one
                // captured for this call.
                @Override
                public void onDownloadSuccess(String localPath, Object[] args) {
                    TaskDetailDaoHelper.getInstance().updateAudioLocalUrl(taskId, localPath);
                    MaterialInfoEntityDaoHelper.newInstance().updateAudioLocalUrl(taskId, localPath);
                    if (observer != null) {
                        observer.onDownloadSuccess(taskId, localPath);
                    }
                }

                @Override
                public void onDownloadFailed(int errorCode, String errorMsg) {
                    if (observer != null) {
                        observer.onDownloadFailed(errorCode, errorMsg);
                    }
                }
            });
        }
    }


    /**
     * Exactly one of onImmediatePlay or the download chain runs per checkLocalFile call.
     * onDownloadStart takes varargs, although this class always passes one value.
     */
    public interface CheckOutResultObserver {
        void onDownloadStart(boolean... shouldWait);

        void onDownloadProgress(int percent);

        void onDownloadSuccess(String taskId, String localPath);

        void onDownloadFailed(int errorCode, String errorMsg);

        void onImmediatePlay(String taskId, String localAudioPath);
    }

}
