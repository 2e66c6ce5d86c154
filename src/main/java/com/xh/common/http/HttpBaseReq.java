/*
 * Builds and sends HTTP requests through XHRequestOkHttpProxy. The public methods differ in body
 * type, whether requestJsonParams is passed and whether the request runs synchronously. Each
 * implementation sets a 30-second timeout and an optional class id, and lets the caller's callback
 * adjust the proxy through onRequestStart. It then sets method, URL, body, headers and an inner
 * String callback. Before sending, OfflineIntercept.isIntercept may answer from cache, and then 0
 * is returned instead of a request id. On success the raw string goes to
 * OfflineIntercept.printSuccessFile and, for GET, to saveGetData. On failure the HTTP message is
 * copied to the caller's callback before failedCallBack runs.
 */
package com.xh.common.http;

import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy;

import java.util.Map;

/**
 * description: 用于网络请求
 */
public class HttpBaseReq {

    /**
     * This is set before onRequestStart, so a callback such as AbstractTimeOutRequestCallBack can
     * replace it.
     */
    private static final long TIME_OUT = 30 * 1000;

    public static <E, T> void baseHttpRequest(String serverTag, HttpRequest.RequestMethod requestMethodTag, int classIdTag, String urlTag, E bodyTag, Map<String, Object> headers, BaseRequestCallBack<T> httpBaseCallBack) {
        // The public overloads always pass isToMainThread as true and a null cacheKey, and they
        // discard the returned id.
        baseHttpRequestImp(serverTag, requestMethodTag, classIdTag, urlTag, bodyTag, true, headers, null, httpBaseCallBack, null);
    }


    /**
     * @param requestJsonParams 对于需要保证请求参数顺序的场景，
     *                          可以设置requestJsonParams对应key的顺序
     */
    public static <E, T> void baseHttpRequest(String serverTag, HttpRequest.RequestMethod requestMethod,
                                              int classIdTag, String urlTag, E bodyTag,
                                              Map<String, Object> headers, BaseRequestCallBack<T> httpBaseCallBack,
                                              String requestJsonParams) {
        baseHttpRequestImp(serverTag, requestMethod, classIdTag, urlTag, bodyTag, true, headers, requestJsonParams, httpBaseCallBack, null);
    }


    /**
     * This is the same as the first overload but goes through the synchronous implementation.
     */
    public static <E, T> void baseHttpSyncRequest(String serverTag, HttpRequest.RequestMethod requestMethodTag, int classIdTag, String urlTag, E bodyTag, Map<String, Object> headers, BaseRequestCallBack<T> httpBaseCallBack) {
        baseHttpSyncRequestImp(serverTag, requestMethodTag, classIdTag, urlTag, bodyTag, true, headers, null, httpBaseCallBack, null);
    }


    /**
     * Returns 0 when the request was served by OfflineIntercept, else the id from request().
     */
    private static <E, T> int baseHttpRequestImp(String serverTag, HttpRequest.RequestMethod requestMethodTag,
                                                 int classIdTag, String urlTag, E bodyTag, boolean isToMainThread,
                                                 Map<String, Object> headers, String requestJsonParams, final BaseRequestCallBack<T> httpBaseCallBack,
                                                 final String cacheKey) {
        final XHRequestOkHttpProxy xhRequestOkHttpProxy = XHRequestProxy.createOkHttp();
        xhRequestOkHttpProxy.setTimeout(TIME_OUT);
        // -1 means "no class" and leaves the proxy's class id unset.
        if (classIdTag != -1) {
            xhRequestOkHttpProxy.setClassId(classIdTag);
        }

        // A null callback is allowed. onRequestStart and the failure forwarding are then skipped.
        if (httpBaseCallBack != null) {
            httpBaseCallBack.onRequestStart(xhRequestOkHttpProxy);
        }
        // The inner callback receives the raw String, and the caller's typed callback is reached
        // only through OfflineIntercept.printSuccessFile.
        xhRequestOkHttpProxy
                .setServerType(serverTag)
                .setMethod(requestMethodTag.name())
                .setUrl(urlTag)
                .setBodyData(bodyTag)
                .setExchangeToMainThread(isToMainThread)
                .setHeaders(headers)
                .setRequestJsonParams(requestJsonParams)
                .setCallback(new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String response) {
                        OfflineIntercept.printSuccessFile(httpBaseCallBack, response);
                        // Only GET responses are stored, and they are keyed with cacheKey, which
                        // the public overloads pass as null.
                        if (requestMethodTag == HttpRequest.RequestMethod.GET) {
                            OfflineIntercept.saveGetData(xhRequestOkHttpProxy, cacheKey, response);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        if (httpBaseCallBack != null) {
                            // The inner callback's HTTP message is copied first, so the caller can
                            // read it inside failedCallBack.
                            httpBaseCallBack.setHttpMsg(getHttpMsg());
                            httpBaseCallBack.failedCallBack(code, msg);
                        }
                    }
                });

        // The cache check runs after full configuration, so it sees the final method, URL and
        // callback. A hit skips the network call entirely.
        boolean hasCache = OfflineIntercept.isIntercept(xhRequestOkHttpProxy, cacheKey, requestMethodTag, isToMainThread, httpBaseCallBack);
        if (hasCache) {
            return 0;
        }

        return xhRequestOkHttpProxy.request().getId();
    }

    /**
     * This matches baseHttpRequestImp except for setIsAsync(false).
     */
    private static <E, T> int baseHttpSyncRequestImp(String serverTag, HttpRequest.RequestMethod requestMethodTag,
                                                     int classIdTag, String urlTag, E bodyTag, boolean isToMainThread,
                                                     Map<String, Object> headers, String requestJsonParams, final BaseRequestCallBack<T> httpBaseCallBack,
                                                     final String cacheKey) {
        final XHRequestOkHttpProxy xhRequestOkHttpProxy = XHRequestProxy.createOkHttp();
        xhRequestOkHttpProxy.setTimeout(TIME_OUT);
        if (classIdTag != -1) {
            xhRequestOkHttpProxy.setClassId(classIdTag);
        }

        if (httpBaseCallBack != null) {
            httpBaseCallBack.onRequestStart(xhRequestOkHttpProxy);
        }
        xhRequestOkHttpProxy
                .setServerType(serverTag)
                .setMethod(requestMethodTag.name())
                .setUrl(urlTag)
                .setBodyData(bodyTag)
                .setExchangeToMainThread(isToMainThread)
                /**
                 * 不需要加入任何队列直接同步执行
                 */
                .setIsAsync(false)
                .setHeaders(headers)
                .setRequestJsonParams(requestJsonParams)
                .setCallback(new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String response) {
                        OfflineIntercept.printSuccessFile(httpBaseCallBack, response);
                        if (requestMethodTag == HttpRequest.RequestMethod.GET) {
                            OfflineIntercept.saveGetData(xhRequestOkHttpProxy, cacheKey, response);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        if (httpBaseCallBack != null) {
                            httpBaseCallBack.setHttpMsg(getHttpMsg());
                            httpBaseCallBack.failedCallBack(code, msg);
                        }
                    }
                });


        // A cache hit returns 0 here too, without the synchronous call.
        boolean hasCache = OfflineIntercept.isIntercept(xhRequestOkHttpProxy, cacheKey, requestMethodTag, isToMainThread, httpBaseCallBack);
        if (hasCache) {
            return 0;
        }

        return xhRequestOkHttpProxy.request().getId();
    }

    /**
     * Unlike the other public methods, the body is a Map, the caller chooses the thread and
     * cacheKey, no requestJsonParams is set, and the request id is returned.
     */
    public static <T> int baseHttpMapRequest(String serverTag, HttpRequest.RequestMethod requestMethodTag, int classIdTag, String urlTag, Map<String, Object> bodyTag, boolean isToMainThread, Map<String, Object> headers, final BaseRequestCallBack<T> httpBaseCallBack, final String cacheKey) {
        final XHRequestOkHttpProxy xhRequestOkHttpProxy = XHRequestProxy.createOkHttp();
        xhRequestOkHttpProxy.setTimeout(TIME_OUT);
        if (classIdTag != -1) {
            xhRequestOkHttpProxy.setClassId(classIdTag);
        }

        if (httpBaseCallBack != null) {
            httpBaseCallBack.onRequestStart(xhRequestOkHttpProxy);
        }
        xhRequestOkHttpProxy
                .setServerType(serverTag)
                .setMethod(requestMethodTag.name())
                .setUrl(urlTag)
                .setBodyData(bodyTag)
                .setExchangeToMainThread(isToMainThread)
                .setHeaders(headers)
                .setCallback(new BaseRequestCallBack<String>() {
                    @Override
                    public void successCallBack(String response) {
                        OfflineIntercept.printSuccessFile(httpBaseCallBack, response);
                        if (requestMethodTag == HttpRequest.RequestMethod.GET) {
                            OfflineIntercept.saveGetData(xhRequestOkHttpProxy, cacheKey, response);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        if (httpBaseCallBack != null) {
                            httpBaseCallBack.setHttpMsg(getHttpMsg());
                            httpBaseCallBack.failedCallBack(code, msg);
                        }
                    }
                });

        boolean hasCache = OfflineIntercept.isIntercept(xhRequestOkHttpProxy, cacheKey, requestMethodTag, isToMainThread, httpBaseCallBack);
        if (hasCache) {
            return 0;
        }

        // This id comes from request(); a cache hit returned 0 above instead.
        return xhRequestOkHttpProxy.request().getId();
    }
}
