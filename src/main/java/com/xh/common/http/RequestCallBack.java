package com.xh.common.http;

/**
 * Callbacks of the file server.
 */
public class RequestCallBack {

    /**
     * Result of an upload, called on the main thread.
     */
    public interface UploadListener {

        void onProgress(double progress);

        /**
         * @param requestUrl the upload address asked
         * @param message    the server's message
         * @param url        the address of the (first) stored file
         * @param urls       the addresses of all stored files, in the order they were given
         */
        void onSuccess(String requestUrl, String message, String url, String... urls);

        /**
         * In HttpBaseUpload, -1 means a missing file or a network failure. Any other code is the
         * server's code or the HTTP status.
         */
        void onFailed(String requestUrl, int errorCode, String errorMsg);
    }
}
