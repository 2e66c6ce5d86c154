/*
 * Uploads local files over HTTP through HttpBaseUpload to one fixed upload endpoint and passes the
 * resulting remote URLs to the caller's observer. It can also delete the local files after a
 * successful upload. batchUpload keeps its observer in a shared field, while singleUpload uses the
 * observer passed to it directly. Both report success as a list of URLs, and failure with the
 * request URL, code and message. Progress events are ignored.
 */
package com.xh.comm.manager;

import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;

import frame.utils.FileUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UploadFileManager {

    private static final String TAG = "UploadFileManager";

    /**
     * Used only by batchUpload. Each call replaces it, so a pending earlier batch reports to the
     * newest observer.
     */
    private UploadFileResultObserver mUploadFileResultObserver;

    private static UploadFileManager instance;

    private UploadFileManager() {
    }

    public static UploadFileManager getInstance() {
        if (instance == null) {
            instance = new UploadFileManager();
        }
        return instance;
    }

    public interface UploadFileResultObserver {
        void onBatchSuccessCallBack(List<String> urls);

        void onFailedCallBack(String requestUrl, int errorCode, String errorMsg);
    }

    /**
     * Local files are deleted only after success, and only when isClearFile is true, with each
     * deletion logged. A failed upload leaves every file in place.
     */
    public void batchUpload(List<String> localFileUrls, UploadFileResultObserver uploadFileResultObserver, boolean isClearFile) {
        this.mUploadFileResultObserver = uploadFileResultObserver;
        HttpBaseUpload.batchUpload("http://files.example/XHFileServer/file/upload/CA104004"
                , localFileUrls, "", "", new RequestCallBack.UploadListener() {

                    @Override
                    public void onSuccess(String requestUrl, String message, String url, String... averageUrls) {
                        if (isClearFile) {
                            for (String localFileUrl : localFileUrls) {
                                boolean result = FileUtil.deleteFile(localFileUrl);
                                HLog.d(TAG, "endConvert: 删除文件" + localFileUrl + (result ? "成功" : "失败"));
                            }
                        }
                        HLog.d(TAG, "上传文件服务成功：" + message +
                                " url: " + Arrays.asList(averageUrls).toString());
                        if (mUploadFileResultObserver != null) {
                            mUploadFileResultObserver.onBatchSuccessCallBack(Arrays.asList(averageUrls));
                        }
                    }

                    @Override
                    public void onFailed(String url, int errorCode, String errorMsg) {
                        if (mUploadFileResultObserver != null) {
                            mUploadFileResultObserver.onFailedCallBack(url, errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onProgress(double progress) {

                    }

                });
    }

    /**
     * The observer argument is captured by the callback rather than stored. Overlapping single
     * uploads therefore each report to their own observer and leave batchUpload's observer
     * untouched.
     */
    public void singleUpload(String localFileUrl, UploadFileResultObserver uploadFileResultObserver, boolean isDelFile) {
        HLog.d("singleUpload", "singleUpload: " + localFileUrl);
        HttpBaseUpload.httpUpload("http://files.example/XHFileServer/file/upload/CA104004"
                , localFileUrl, new RequestCallBack.UploadListener() {
                    @Override
                    public void onSuccess(String requestUrl, String message, String url, String... mOnlineUrl) {
                        HLog.d(TAG, "单个文件上传 onSuccess: fileNetUrl=" + url);
                        if (isDelFile) {
                            boolean result = FileUtil.deleteFile(localFileUrl);
                            HLog.d(TAG, "endConvert: 删除文件" + localFileUrl + (result ? "成功" : "失败"));
                        }
                        if (uploadFileResultObserver != null) {
                            uploadFileResultObserver.onBatchSuccessCallBack(Collections.singletonList(url));
                        }

                    }

                    @Override
                    public void onFailed(String requestUrl, int errorCode, String message) {
                        if (uploadFileResultObserver != null) {
                            uploadFileResultObserver.onFailedCallBack(requestUrl, errorCode, message);
                        }
                    }

                    @Override
                    public void onProgress(double progress) {

                    }
                });
    }
}
