/*
 * Downloads a list of urls in one service call and broadcasts a single result once every download
 * has reported back. onHandleIntent starts one DownloadFileManager download per url. Each observer
 * writes into a shared map and into two one-element counters that all observers of that call
 * share. The observer whose end brings the count up to the list size sends either the url-to-path
 * map or the failure message.
 */
package com.xh.comm.manager;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers "batch_download_action" (CloudBeanBatchDownloadManager): downloads every url of
 * "batch_download_urls" into the download folder, then sends "batch_download_suc" with the map of
 * url to local path, or "batch_download_fail" when one of them failed.
 */
public class BatchDownloadService extends IntentService {

    private static final String TAG = "BatchDownloadService";

    public BatchDownloadService() {
        super("BatchDownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing intent or extra is treated like an empty list. An empty list counts as success
        // at once, and the message carries a null map, not an empty one.
        ArrayList<String> urls = intent == null ? null : intent.getStringArrayListExtra("batch_download_urls");
        if (urls == null || urls.isEmpty()) {
            ContextMessage.sendMsg("batch_download_suc", null);
            return;
        }
        Map<String, String> urlPathMap = new HashMap<>();
        // One-element arrays let the anonymous observers change shared counters, which they could
        // not do with plain captured local variables.
        int[] endCount = {0};
        boolean[] failed = {false};
        for (String url : urls) {
            // Example: for a url ending in /docs/a.pdf, the file is saved as the download folder
            // path followed by a.pdf.
            String savePath = FilePathUtil.getDownLoadPath() + Uri.parse(url).getLastPathSegment();
            DownloadFileManager.getInstance().downloadFile(url, savePath, new DownloadFileManager.DownloadFileObserver() {
                @Override
                public void onDownloadProgress(int progress) {
                }

                @Override
                public void onStartDownload(boolean isUseResumeFile) {
                }

                @Override
                public void onDownloadSuccess(String localFilePath, Object[] args) {
                    urlPathMap.put(url, localFilePath);
                    onEnd();
                }

                @Override
                public void onDownloadFailed(int code, String msg) {
                    HLog.d(TAG, "download failed: " + url + " code=" + code + " msg=" + msg);
                    failed[0] = true;
                    onEnd();
                }

                private void onEnd() {
                    endCount[0]++;
                    // Sends only when every url has ended. With three urls and one failure,
                    // whichever callback comes third sends the failure message, and the paths that
                    // did succeed are not sent.
                    if (endCount[0] == urls.size()) {
                        if (failed[0]) {
                            ContextMessage.sendMsg("batch_download_fail", null);
                        } else {
                            ContextMessage.sendMsg("batch_download_suc", urlPathMap);
                        }
                    }
                }
            });
        }
    }
}
