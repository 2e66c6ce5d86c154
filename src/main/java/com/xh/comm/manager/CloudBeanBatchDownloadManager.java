/*
 * Unpacks a courseware archive and then downloads the videos it references. unzipCwpFile registers
 * messageListener and stores the callback. It then reuses an earlier extraction when a marker file
 * exists and the folder is unchanged, or unpacks the archive and writes the marker on success. In
 * both cases batchDownload reads the video URLs from the extracted folder and starts a download
 * service by intent. The service's result comes back through ContextMessage and reaches the
 * callback, and the listener stays registered until clear() is called.
 */
package com.xh.comm.manager;

import android.content.Intent;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.player.util.CWPVideoUrlUtils;
import com.xh.player.util.UnZipCwpUtil;
import com.xh.xhcore.common.util.XHFileUtil;

import frame.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudBeanBatchDownloadManager {

    private static CloudBeanBatchDownloadManager instance;
    private final String TAG = "CloudBeanBatchDownloadManager";
    private IBatchDownloadCallback iBatchDownloadCallback;
    private Map<String, String> downloadMap = new HashMap<>();
    // 接收批量下载服务的结果消息
    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {
            // A success message delivers its data as a map of downloaded entries; null data is
            // passed on as a null map.
            if ("batch_download_suc".equals(action)) {
                if (iBatchDownloadCallback != null) {
                    iBatchDownloadCallback.onDownloadSuccess(data == null ? null : (Map<String, String>) data);
                }
                // Returning here keeps a success message from being tested against the failure
                // action.
                return;
            }
            if ("batch_download_fail".equals(action) && iBatchDownloadCallback != null) {
                // The failure message carries no detail, so a fixed code of -1 and a fixed message
                // are reported.
                iBatchDownloadCallback.onDownloadFailed(-1, "批量下载失败");
            }
        }
    };

    /**
     * Detaches the callback and the ContextMessage listener that unzipCwpFile added, so later
     * messages reach no one.
     */
    public void clear() {
        this.iBatchDownloadCallback = null;
        downloadMap.clear();
        ContextMessage.removeMessageListener(messageListener);
    }

    /**
     * 云豆处理的第一步  CWP解压CWP课件
     *
     * @param zipPath
     */
    public void unzipCwpFile(String zipPath, IBatchDownloadCallback iBatchDownloadCallback) {
        ContextMessage.addMessageListener(messageListener);
        this.iBatchDownloadCallback = iBatchDownloadCallback;
        // The folder name is the text between the last "/" and the last ".", for example
        // "/sdcard/lesson1.cwp" gives "lesson1". The path must contain a "." after its last "/",
        // or substring throws.
        String name = zipPath.substring(zipPath.lastIndexOf("/") + 1, zipPath.lastIndexOf("."));
        HLog.d(TAG, "***zipUrl:" + zipPath + "    name:" + name);
        String localPath = FilePathUtil.getDownLoadPath() + name;

        HLog.d(TAG, "---本地路径是: " + localPath);

        // The marker file inside the extraction folder is created only after a complete unzip, so
        // its presence means an earlier extraction finished.
        File unzipValidFile = new File(localPath, name + ".valid");
        boolean isModified = UnZipCwpUtil.getInstance().checkUnzipFolderModified(localPath);// 检查解压文件夹的目录 是否和文件列表一致

        HLog.d(TAG, "解压文件是否有更改isModified：  " + isModified);

        // Both conditions must hold to skip unpacking; a missing marker or a changed folder forces
        // a fresh extraction.
        if (unzipValidFile.exists() && !isModified) {
            batchDownload(localPath);
        } else {
            unzipCwpFile(zipPath, localPath, unzipValidFile, new OnUnZipCwpListener() {
                @Override
                public void onUnZipCwpProcess(int progress) {

                }

                @Override
                public void onUnZipCwpError(String path, String unzipPath) {
                    ToastUtils.showShort("解压失败!");
                    HLog.d(TAG, "课件解压失败! path: " + path + " unzipPath: " + unzipPath);
                    if (iBatchDownloadCallback != null) {
                        iBatchDownloadCallback.onUnZipFailed(-1, "课件解压失败! path: " + path + " unzipPath: " + unzipPath);
                    }
                    // On error both the archive and the extraction folder are removed, so the next
                    // attempt starts from scratch.
                    FileUtil.deleteDirectoryFile(path);//失败要删除文件夹文件
                    FileUtil.deleteDirectoryFile(unzipPath);
                }

                @Override
                public void onUnZipCwpComplete(String unzipPath) {
                    batchDownload(unzipPath);
                }
            });
        }
    }

    /**
     * CWP解压缩回调接口
     */
    public interface OnUnZipCwpListener {
        /**
         * 解压进度回调
         */
        void onUnZipCwpProcess(int progress);

        /**
         * 解压异常回调
         */
        void onUnZipCwpError(String path, String unzipPath);

        /**
         * 解压完成回调
         */
        void onUnZipCwpComplete(String unzipPath);
    }

    /**
     * Wraps UnZipCwpUtil and keeps the marker file in step with the outcome before forwarding each
     * event.
     */
    private void unzipCwpFile(String path, String unzipPath, File validFile, OnUnZipCwpListener onUnZipCwpListener) {
        UnZipCwpUtil.getInstance().unZip(path, unzipPath, new UnZipCwpUtil.UnZipCwpObserver() {
            @Override
            public void onUnZipCwpProcess(int progress) {
                if (onUnZipCwpListener != null)
                    onUnZipCwpListener.onUnZipCwpProcess(progress);
            }

            @Override
            public void onUnZipCwpComplete(String unzipPath) {
                HLog.d(TAG, "解压后的目录: " + unzipPath);
                // The marker is written before the listener is told, so batchDownload runs only
                // once the folder is recorded as valid.
                XHFileUtil.createOrExistsFile(validFile);
                if (onUnZipCwpListener != null)
                    onUnZipCwpListener.onUnZipCwpComplete(unzipPath);
            }

            @Override
            public void onUnZipCwpError() {
                HLog.d(TAG, "解压失败");
                // Removing the partial output and the marker makes the next unzipCwpFile call
                // unpack again.
                FileUtil.deleteFile(unzipPath);
                XHFileUtil.deleteFile(validFile);
                if (onUnZipCwpListener != null)
                    onUnZipCwpListener.onUnZipCwpError(path, unzipPath);
            }
        });
    }

    public interface IBatchDownloadCallback {
        void onDownloadSuccess(Map<String, String> urlPathMap);
        void onDownloadFailed(int errorNo, String errMsg);
        void onUnZipFailed(int errorNo, String errMsg);
    }

    public void startBatchDownloadIntentService(List<String> urlList) {
        Intent intent = new Intent();
        // The list must be an ArrayList, or this cast throws.
        intent.putStringArrayListExtra("batch_download_urls", (ArrayList<String>) urlList);
        intent.setAction("batch_download_action");
        // Limiting the intent to this app's own package makes it start the app's own download
        // service.
        intent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(intent);
    }

    public void batchDownload(String unzipPath) {
        downloadMap.clear();

        List<String> downloadM3U8UrlList = CWPVideoUrlUtils.getVideoUrlsList(unzipPath);
        // When no video URLs are found, no service is started and success is reported at once.
        if(null != downloadM3U8UrlList  && downloadM3U8UrlList.size() != 0){
            startBatchDownloadIntentService(downloadM3U8UrlList);
        }else{
            HLog.d("xhhyj","没有视频下载任务 unzipPath:"+unzipPath);
            if(iBatchDownloadCallback != null){
                // A null map here means there was nothing to download, the same as a success
                // message that has no data.
                iBatchDownloadCallback.onDownloadSuccess(null);
            }
        }

    }
}
