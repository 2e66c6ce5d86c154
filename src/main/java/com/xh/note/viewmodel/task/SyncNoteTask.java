/*
 * Synchronises notes by running an upload branch and a download branch side by side and joining
 * them through a two-slot boolean array. The upload branch sends files through UploadNoteTask and
 * then posts the sync info with NoteNetWork.syncNote. The download branch runs DownloadNoteTask.
 * checkUploadDownload marks a branch done and reports overall success once both slots are set. A
 * failure in either branch reports failure right away through the shared static listener.
 */
package com.xh.note.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.note.viewmodel.network.NoteNetWork;

import java.util.List;

/**
 * @Description: 同步笔记任务
 */
public class SyncNoteTask {
    /**
     * Shared by all sync runs. startSync replaces it, and clearAll nulls it, after which results
     * are dropped.
     */
    private static OnSyncNoteListener mSyncNoteListener;

    /**
     * 开始同步
     *
     * @param allSyncNoteList      需要同步的数据
     * @param uploadSyncNoteList   需要上传的笔记
     * @param downloadSyncNoteList 需要下载的笔记
     * @param onSyncNoteListener   监听反馈结果
     */
    public static void startSync(List<NoteBean> allSyncNoteList,
                                 List<NoteBean> uploadSyncNoteList,
                                 List<NoteBean> downloadSyncNoteList,
                                 OnSyncNoteListener onSyncNoteListener) {
        mSyncNoteListener = onSyncNoteListener;
        // Slot 0 marks the upload branch done and slot 1 the download branch. Success is reported
        // only when both are true.
        boolean[] checks = new boolean[2];
        // Both branches start immediately. When both lists are empty, both slots are set
        // synchronously and success is reported before startSync returns.
        uploadFile(allSyncNoteList, uploadSyncNoteList, checks);
        downloadFile(allSyncNoteList, downloadSyncNoteList, checks);
    }

    public static void clearAll() {
        mSyncNoteListener = null;
    }

    /**
     * 上传文件
     */
    private static void uploadFile(List<NoteBean> allSyncNoteList,
                                   List<NoteBean> uploadSyncNoteList, boolean[] checks) {
        for (NoteBean noteBean : uploadSyncNoteList) {
            Log.d("SyncNoteTask", "上传下载：uploadFile: noteBean = " + noteBean);
        }
        // With files to upload, slot 0 is set only after both the file uploads and the sync-info
        // post have succeeded.
        if (uploadSyncNoteList.size() > 0) {
            Log.d("SyncNoteTask", "uploadFile: 有需要上传文件到服务器");
            UploadNoteTask.uploadFile(uploadSyncNoteList, ((isSuccess, msg, needSyncList) -> {
                Log.d("SyncNoteTask", "setCheckTrue: 开始上传应用服务器");
                Log.d("SyncNoteTask", "uploadFile: isSuccess = " + isSuccess + " msg = " + msg);
                if (isSuccess) {
                    //上传文件成功
                    requestSyncInfoUpload(allSyncNoteList, needSyncList, checks);
                } else {
                    if (mSyncNoteListener != null) {
                        mSyncNoteListener.onResult(false, msg, allSyncNoteList);
                    }
                }
            }));
        } else {
            // Nothing to upload counts as a finished upload branch.
            checkUploadDownload(allSyncNoteList, checks, 0);
        }
    }

    /**
     * 上传同步信息
     */
    private static void requestSyncInfoUpload(List<NoteBean> allSyncNoteList, List<NoteBean> needSyncList, boolean[] checks) {
        // needSyncList is the list UploadNoteTask hands back, whose beans now carry the file URLs
        // set during upload.
        NoteNetWork.getInstance().syncNote(needSyncList, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                Log.d("SyncNoteTask", "requestSyncInfoUpload successCallBack: s = " + s);
                checkUploadDownload(allSyncNoteList, checks, 0);
            }

            @Override
            public void failedCallBack(int i, String s) {
                Log.d("SyncNoteTask", "requestSyncInfoUpload failedCallBack: code = " + i + " msg = " + s);
                if (mSyncNoteListener != null) {
                    // Reports a fixed reason rather than the server's message.
                    mSyncNoteListener.onResult(false, "上传应用服务器失败", allSyncNoteList);
                }
            }
        });
    }

    /**
     * 下载文件
     */
    private static void downloadFile(List<NoteBean> allSyncNoteList,
                                     List<NoteBean> downloadSyncNoteList, boolean[] checks) {
        for (NoteBean noteBean : downloadSyncNoteList) {
            Log.d("SyncNoteTask", "上传下载：downloadFile: noteBean = " + noteBean);
        }
        if (downloadSyncNoteList.size() > 0) {
            Log.d("SyncNoteTask", "downloadFile: 有需要下载的笔记");
            DownloadNoteTask.startDownload(downloadSyncNoteList, ((isSuccess, msg) -> {
                Log.d("SyncNoteTask", "downloadFile: isSuccess = " + isSuccess + " msg = " + msg);
                if (isSuccess) {
                    //下载成功
                    checkUploadDownload(allSyncNoteList, checks, 1);
                    // onDownLoadSuccess fires after checkUploadDownload. If the upload branch is
                    // already done, the listener therefore sees overall success before it gets the
                    // downloaded list.
                    if (mSyncNoteListener != null) {
                        mSyncNoteListener.onDownLoadSuccess(downloadSyncNoteList);
                    }
                } else {
                    //下载失败
                    if (mSyncNoteListener != null) {
                        // A failed branch reports failure at once, and its slot stays unset, so no
                        // success report can follow.
                        mSyncNoteListener.onResult(false, msg, allSyncNoteList);
                    }
                }
            }));
        } else {
            // Nothing to download counts as a finished download branch.
            checkUploadDownload(allSyncNoteList, checks, 1);
        }
    }

    /**
     * 检测上传下载任务是否都完成了
     */
    private static void checkUploadDownload(List<NoteBean> allSyncNoteList, boolean[] checks,
                                            int type) {
        // Marks the branch that finished and then scans both slots, so the second branch to finish
        // is the one that reports success.
        checks[type] = true;
        boolean isTaskSuccess = true;
        for (boolean isStatus : checks) {
            if (!isStatus) {
                isTaskSuccess = false;
                break;
            }
        }
        if (isTaskSuccess) {
            //同步成功
            if (mSyncNoteListener != null) {
                mSyncNoteListener.onResult(true, "同步成功", allSyncNoteList);
            }
        }
    }

    public interface OnSyncNoteListener {
        /**
         * 同步结果
         *
         * @param isSuccess    true：同步成功；反之失败
         * @param msg          结果描述
         * @param syncNoteList 需要同步的笔记
         */
        void onResult(boolean isSuccess, String msg, List<NoteBean> syncNoteList);

        /**
         * 下载成功
         *
         * @param listBeans 下载成功的列表
         */
        void onDownLoadSuccess(List<NoteBean> listBeans);
    }
}
