/*
 * A request callback base that sets a 30-second timeout on the request proxy when the request
 * starts.
 */
package com.xh.common.http;

import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

public abstract class AbstractTimeOutRequestCallBack<T> extends BaseRequestCallBack<T> {
    public static final long TIME_OUT_30 = 30 * 1000;

    @Override
    public void onRequestStart(XHRequestOkHttpProxy xhRequest) {
        super.onRequestStart(xhRequest);
        if (xhRequest != null) {
            xhRequest.setTimeout(TIME_OUT_30);
        }
    }
}
