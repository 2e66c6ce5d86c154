/*
 * Wraps HttpBaseDownload.download in a singleton that forwards its callbacks to a
 * DownloadFileObserver. It turns byte counts into a whole percentage and hands the caller's extra
 * args back on success.
 */
package com.xh.comm.manager;

import com.xh.common.http.HttpBaseDownload;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

public class DownloadFileManager {
    private static DownloadFileManager instance;

    private DownloadFileManager() {

    }

    public static DownloadFileManager getInstance() {
        if (instance == null) {
            instance = new DownloadFileManager();
        }
        return instance;
    }


    public void downloadFile(String url, String saveFileLocalPathName, DownloadFileObserver downloadFileObserver, Object... args) {

        HttpBaseDownload.download(url, saveFileLocalPathName, true, new HttpBaseDownload.BaseDownloadCallBack() {

            @Override
            public void beforeStart(int responseCode, XHDownloadOkHttpProxy downLoadTask) {
                super.beforeStart(responseCode, downLoadTask);
                // The observer may be null. Every callback checks for this and then only runs the
                // base behaviour.
                if (downloadFileObserver != null) {
                    // A response code of 3 is reported as isUseResumeFile true; any other code as
                    // false.
                    downloadFileObserver.onStartDownload(responseCode == 3);
                }
            }

            @Override
            public void onSuccess(String savePath) {
                if (downloadFileObserver != null) {
                    // The varargs passed to downloadFile come back unchanged, so callers can carry
                    // their own context to the success handler.
                    downloadFileObserver.onDownloadSuccess(savePath, args);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {

                if (downloadFileObserver != null) {
                    downloadFileObserver.onDownloadFailed(errorCode, errorMsg);
                }
            }

            @Override
            public void onProgress(int responseCode, double totalSize, double currentSize, String key) {
                super.onProgress(responseCode, totalSize, currentSize, key);
                if (downloadFileObserver != null) {
                    // Percent is currentSize*100/totalSize truncated to int. For example, 3.3 of
                    // 10 gives 33.0 and then 33, and 10 of 10 gives 100.
                    downloadFileObserver.onDownloadProgress((int) (currentSize * 100 / totalSize));
                }
            }
        });

    }

    public interface DownloadFileObserver {
        void onDownloadProgress(int progress);

        void onStartDownload(boolean isUseResumeFile);

        void onDownloadSuccess(String localFilePath, Object[] args);

        void onDownloadFailed(int code, String msg);
    }
}
