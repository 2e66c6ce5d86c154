/*
 * Singleton that downloads teacher-shared files through HttpBaseDownload and tracks each started
 * request so all of them can be cancelled together. downloadFromTeacher adapts the library
 * callback to BaseFtpDownloadCallBack. Its beforeStart records each request in a list that init
 * and clearAll reset under the instance lock.
 */
package com.xh.ftp;

import com.xh.common.http.HttpBaseDownload;
import com.xh.common.log.HLog;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生端下载老师分享的文件（资源、录微课）：经班级篮子、盒子或云端（HttpBaseDownload）取到本地。
 * 课堂内开始时 init，退出课堂时 clearAll 取消未完成的下载。
 */
public class StuFtpManager {
    private static final String TAG = "StuFtpManager";
    private static final StuFtpManager instance = new StuFtpManager();
    /**
     * Holds every request started since the last init or clearAll; entries are not removed when a
     * download finishes. Guarded by this instance's monitor.
     */
    private final List<XHDownloadOkHttpProxy> downloading = new ArrayList<>();

    public static StuFtpManager getInstance() {
        return instance;
    }

    public synchronized void init() {
        downloading.clear();
    }

    public synchronized void clearAll() {
        for (XHDownloadOkHttpProxy proxy : downloading) {
            proxy.cancel();
        }
        downloading.clear();
    }

    /**
     * @param localPath   保存路径
     * @param shareDir    老师端分享目录（资源 ztktv4_resource，录微课 record）
     * @param url         文件地址
     * @param reportStart 是否把开始下载（下载来源和请求对象）回调给 startDownload
     */
    public void downloadFromTeacher(String localPath, String shareDir, String url, boolean reportStart, BaseFtpDownloadCallBack callBack) {
        // shareDir is only logged here; the download itself uses url and localPath alone.
        HLog.d(TAG, "downloadFromTeacher " + shareDir + ": " + url + " -> " + localPath);
        HttpBaseDownload.download(url, localPath, true, new HttpBaseDownload.BaseDownloadCallBack() {
            @Override
            public void beforeStart(int downloadType, XHDownloadOkHttpProxy proxy) {
                // Takes the same lock as init and clearAll, so the list is not changed while
                // clearAll iterates it.
                synchronized (StuFtpManager.this) {
                    downloading.add(proxy);
                }
                // The proxy is recorded before the caller sees it, so clearAll can cancel it
                // whether or not start is reported.
                if (reportStart) {
                    callBack.startDownload(proxy, downloadType);
                }
            }

            @Override
            public void onSuccess(String savePath) {
                callBack.onSuccess(savePath);
            }

            @Override
            public void onFailed(int code, String msg) {
                callBack.onFailed(code, msg);
            }

            @Override
            public void onProgress(int type, double progress, double totalBytesSize, String msg) {
                // Arguments are reordered: the library passes progress before total size, while
                // onProgress takes fileSize then count. So totalBytesSize becomes fileSize and
                // progress becomes count.
                callBack.onProgress(type, totalBytesSize, progress, msg);
            }
        });
    }

    public abstract static class BaseFtpDownloadCallBack {
        public abstract void onSuccess(String filePath);

        public void onFailed(int code, String msg) {
            HLog.d(TAG, "下载失败 code=" + code + " msg=" + msg);
        }

        /**
         * @param fileSize 文件总大小
         * @param count    已下载大小
         */
        public void onProgress(int index, double fileSize, double count, String path) {
        }

        public void startDownload(XHDownloadOkHttpProxy xhDownloadOkHttpProxy, int status) {
        }
    }
}
