/*
 * Downloads a file to a local path through the class basket service when the app is in school mode
 * with a nonzero class id, the service is enabled and its box file URL is non-empty. Otherwise it
 * uses BoxServer. A basket failure is not reported to the caller; it starts downloadFromBox
 * instead. So the caller's onFailed comes only from the box path or from an empty url. Both paths
 * put 5-second connect, read and write timeouts on the proxy and set whether callbacks arrive on
 * the main thread. They also tell the caller which route ran through a DOWNLOAD_TYPE value.
 */
package com.xh.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.xh.common.constants.CommonConstant;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.xuehai.basket.BasketFileService;
import com.xuehai.basket.BasketManager;
import com.xuehai.service.box.BoxServer;
import com.xuehai.service.file.FileServiceCallback;
import com.xuehai.service.file.FileServiceStatus;

import okhttp3.Response;

/**
 * description: 用于下载文件
 */
public class HttpBaseDownload {
    private static final String TAG = HttpBaseDownload.class.getSimpleName();

    /**
     * The timeouts are in milliseconds and are applied to the proxy in each beforeStart.
     */
    private static final int CONNECT_TIME_OUT = 5 * 1000;
    private static final int READ_TIME_OUT = 5 * 1000;
    private static final int WRITE_TIME_OUT = 5 * 1000;

    /**
     * Values given to BaseDownloadCallBack.beforeStart: the basket path passes 1, and the box path
     * passes 2 when isFromBox is true, else 3.
     */
    public static final int DOWNLOAD_TYPE_BASKET = 1;
    public static final int DOWNLOAD_TYPE_BOX = 2;
    public static final int DOWNLOAD_TYPE_IDC = 3;


    /**
     * 下载文件（共享下载）
     */
    public static void download(final String url, final String savePath, final boolean isToMainThread, final BaseDownloadCallBack callBack) {
        // A null or empty url fails with code -1 before any service is touched.
        if (TextUtils.isEmpty(url)) {
            if (callBack != null) {
                callBack.onFailed(-1, "下载文件地址为null");
            }
            return;
        }

        int classId = CommonConstant.CLASS_ID;
        boolean isSchoolModel = CommonConstant.IS_SCHOOL_MODEL;
        if (isSchoolModel && classId != 0) {
            BasketFileService basketFileServer = BasketManager.getInstance().getBasketFileServer();
            String url2 = basketFileServer.getServiceUrl(classId).getMicroUrl("/box/file");
            boolean serverEnable = basketFileServer.isServerEnable(classId);
            // An empty box file URL makes the basket unusable even when the server reports itself
            // enabled.
            boolean canRunBasket = serverEnable && !TextUtils.isEmpty(url2);

            if (canRunBasket) {
                Log.d(TAG, "download: 优先通过班级篮子下载文件（共享下载）");
                FileServiceStatus.DownRequest downRequest = new FileServiceStatus.DownRequest(url, savePath);
                downRequest.setAutoRetry(false); //表示不需要段点续传
                downRequest.setClassId(classId);
                basketFileServer.download(downRequest, new FileServiceCallback.Download() {
                    @Override
                    public void beforeStart(boolean isFromBox, XHDownloadOkHttpProxy proxy) {
                        super.beforeStart(isFromBox, proxy);
                        // The result of the chained timeout setters is cast back to
                        // XHDownloadOkHttpProxy before thread delivery is set. The caller receives
                        // this same proxy.
                        XHDownloadOkHttpProxy proxy1 = (XHDownloadOkHttpProxy) proxy.setConnectTimeout(CONNECT_TIME_OUT).setReadTimeout(READ_TIME_OUT).setWriteTimeout(WRITE_TIME_OUT);
                        proxy1.setExchangeToMainThread(isToMainThread);

                        // On the basket path, the caller's beforeStart runs only when isFromBox is
                        // true, and it reports the basket type.
                        if (isFromBox) {
                            if (callBack != null) {
                                callBack.beforeStart(DOWNLOAD_TYPE_BASKET, proxy1);
                            }
                        }


                    }

                    @Override
                    public void successInner(Response response) {
                        super.successInner(response);
                        Log.d(TAG, "篮子 successInner: response: " + response);
                        if (callBack != null) {
                            callBack.successInner(response);
                        }
                    }

                    @Override
                    public void success(String savePath) {
                        Log.d(TAG, "篮子 success: savePath：" + savePath);
                        if (callBack != null) {
                            callBack.onSuccess(savePath);
                        }
                    }

                    @Override
                    public void failed(int code, String msg) {
                        // The basket's code and message are dropped, and a second download starts
                        // with the same url, path and callback. Progress may therefore restart
                        // from the box path.
                        Log.e(TAG, "篮子 failed: 篮子下载失败，选择盒子下载");
                        downloadFromBox(url, savePath, isToMainThread, callBack);
                    }

                    @Override
                    public void onProgress(int type, double progress, double totalBytesSize, String msg) {
                        super.onProgress(type, progress, totalBytesSize, msg);
                        if (callBack != null) {
                            callBack.onProgress(type, progress, totalBytesSize, msg);
                        }
                    }
                });
                return;
            }
        }

        // This is reached when school mode is off, the class id is 0 or the basket cannot run.
        downloadFromBox(url, savePath, isToMainThread, callBack);
    }

    /**
     * The box request gets neither a class id nor an auto-retry setting, unlike the basket
     * request.
     */
    public static void downloadFromBox(final String url, final String savePath, final boolean isToMainThread, final BaseDownloadCallBack callBack) {
        Log.d(TAG, "downloadFromBox: 优先通过学校盒子下载文件（共享下载）");
        FileServiceStatus.DownRequest downRequest = new FileServiceStatus.DownRequest(url, savePath);
        BoxServer.getInstance().download(downRequest, new FileServiceCallback.Download() {
            @Override
            public void beforeStart(boolean isFromBox, XHDownloadOkHttpProxy proxy) {
                super.beforeStart(isFromBox, proxy);
                XHDownloadOkHttpProxy proxy1 = (XHDownloadOkHttpProxy) proxy.setConnectTimeout(CONNECT_TIME_OUT).setReadTimeout(READ_TIME_OUT).setWriteTimeout(WRITE_TIME_OUT);
                proxy1.setExchangeToMainThread(isToMainThread);

                Log.d(TAG, "beforeStart: isFromBox: " + isFromBox);
                if (callBack != null) {
                    // True maps to DOWNLOAD_TYPE_BOX (2) and false to DOWNLOAD_TYPE_IDC (3).
                    int downloadType = isFromBox ? DOWNLOAD_TYPE_BOX : DOWNLOAD_TYPE_IDC;
                    callBack.beforeStart(downloadType, proxy1);
                }
            }

            @Override
            public void success(String savePath) {
                Log.d(TAG, "success: savePath: " + savePath);
                if (callBack != null) {
                    callBack.onSuccess(savePath);
                }
            }

            @Override
            public void successInner(Response response) {
                super.successInner(response);
                Log.d(TAG, "successInner: response: " + response);
                if (callBack != null) {
                    callBack.successInner(response);
                }
            }

            @Override
            public void failed(int code, String msg) {
                Log.d(TAG, "failed: code：" + code + " msg: " + msg);
                // This is the only place a service failure reaches the caller's onFailed.
                if (callBack != null) {
                    callBack.onFailed(code, msg);
                }
            }

            @Override
            public void onProgress(int type, double progress, double totalBytesSize, String msg) {
                super.onProgress(type, progress, totalBytesSize, msg);
                if (callBack != null) {
                    callBack.onProgress(type, progress, totalBytesSize, msg);
                }
            }
        });


    }


    /**
     * Only onSuccess and onFailed must be implemented; the other hooks default to doing nothing.
     */
    public static abstract class BaseDownloadCallBack {
        public void beforeStart(int downloadType, XHDownloadOkHttpProxy proxy) {

        }

        public void successInner(Response response) {
        }

        public abstract void onSuccess(String savePath);

        public abstract void onFailed(int code, String msg);

        public void onProgress(int type, double progress, double totalBytesSize, String msg) {

        }
    }

}
