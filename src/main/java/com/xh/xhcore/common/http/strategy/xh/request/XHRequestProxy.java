package com.xh.xhcore.common.http.strategy.xh.request;

/**
 * Creates the requests of the app; OkHttp carries them.
 */
public class XHRequestProxy {

    public static XHRequestOkHttpProxy createOkHttp() {
        // Returns a fresh proxy each time, so settings never carry over between requests.
        return XHRequestOkHttpProxy.createOkHttp();
    }
}
