/*
 * Thin wrappers that forward to HttpBaseReq with -1 and null filled into the argument slots these
 * screens never set.
 */
package com.xh.business_module.http;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.http.HttpBaseReq;
import com.xh.networkclient.HttpRequest;

import java.util.Map;

/**
 * Requests of the business screens: no class id, no extra headers.
 */
public class HttpBusinessBaseReq {

    /**
     * Answers on the main thread.
     */
    public static <E, T> void baseHttpBusinessRequest(String serverTag, HttpRequest.RequestMethod method, String url,
                                                      E body, BaseRequestCallBack<T> callBack) {
        // The body is passed through as given, and the callback type T comes from the caller.
        HttpBaseReq.baseHttpRequest(serverTag, method, -1, url, body, null, callBack);
    }

    public static <T> void baseHttpMapRequest(String serverTag, HttpRequest.RequestMethod method, String url,
                                              Map<String, Object> params, boolean isToMainThread, BaseRequestCallBack<T> callBack) {
        // Unlike the method above, the caller chooses here whether the answer is delivered on the
        // main thread.
        HttpBaseReq.baseHttpMapRequest(serverTag, method, -1, url, params, isToMainThread, null, callBack, null);
    }
}
