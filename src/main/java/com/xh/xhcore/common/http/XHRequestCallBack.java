package com.xh.xhcore.common.http;

import com.xh.xhcore.common.http.strategy.xh.callback.BaseXHHttpCallback;

/**
 * The callback kinds of the request layer.
 */
public class XHRequestCallBack {

    /**
     * Result of a plain request.
     */
    public abstract static class HttpCallBack<T> extends BaseXHHttpCallback<T> {

        /**
         * @param checkCode whether the request layer judges the code inside the body; the app
         *                  passes false and reads the code itself, so the body always reaches
         *                  success().
         */
        public HttpCallBack(boolean checkCode) {
        }
    }

    /**
     * Result of a download: success gets the path of the saved file.
     */
    public abstract static class XHDownloadCallBack extends BaseXHHttpCallback<String> {
    }
}
