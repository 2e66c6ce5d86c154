// Stand-in for the platform's file service (com.xuehai.service, not served here): what a download
// reports. beforeStart hands over the HTTP download before it starts, so the caller can set it up.
package com.xuehai.service.file;

import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import okhttp3.Response;

public class FileServiceCallback {

    public abstract static class Download {
        public void beforeStart(boolean isFromBox, XHDownloadOkHttpProxy proxy) {
        }

        public void successInner(Response response) {
        }

        public abstract void success(String savePath);

        public abstract void failed(int code, String msg);

        public void onProgress(int type, double progress, double totalBytesSize, String msg) {
        }
    }
}
