/*
 * Adapts the library HttpCallBack to two abstract hooks: success and failed log the outcome, then
 * forward to successCallBack or failedCallBack. onRequestStart is an empty hook that HttpBaseReq
 * calls with the proxy before sending, so subclasses can adjust the request.
 */
package com.xh.common.http;

import android.util.Log;

import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

public abstract class BaseRequestCallBack<T> extends XHRequestCallBack.HttpCallBack<T> {


    private static final String TAG = BaseRequestCallBack.class.getSimpleName();

    public BaseRequestCallBack() {
        super(false);
    }

    public void onRequestStart(XHRequestOkHttpProxy xhRequest) {
    }

    @Override
    public void success(T response) {
        Log.d(TAG, "success: " + response);
        successCallBack(response);
    }

    @Override
    public void failed(int code, String msg) {
        Log.d(TAG, "failed:  code = " + code + "msg = " + msg);
        failedCallBack(code, msg);
    }

    public abstract void failedCallBack(int code, String msg);

    public abstract void successCallBack(T response);


}
