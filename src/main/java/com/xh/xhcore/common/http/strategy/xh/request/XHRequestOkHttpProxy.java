/*
 * Sends one request described by the setters. buildRequest resolves the address through
 * XHMicroServer from the server type, class and url. onResponse then reads the body once as text
 * and either parses it with the callback or reports a failure. Errors thrown while building, such
 * as a malformed address, become failures with code -1 instead of escaping request. Even with
 * setIsAsync(false), delivery is still posted to the main thread unless that was turned off.
 */
package com.xh.xhcore.common.http.strategy.xh.request;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.xh.xhcore.common.http.XHMicroServer;
import com.xh.xhcore.common.http.strategy.xh.XHBaseOkHttpProxy;
import com.xh.xhcore.common.http.strategy.xh.callback.BaseXHHttpCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request to a server type. GET and DELETE carry the body's fields as query parameters,
 * the other methods send it as JSON (requestJsonParams, when set, is sent as it is, keeping its
 * key order). A 2xx answer reaches success() read into the callback's type; anything else
 * reaches failed() with the HTTP code, or -1 when no answer came or it could not be read.
 */
public class XHRequestOkHttpProxy extends XHBaseOkHttpProxy<XHRequestOkHttpProxy> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    /**
     * An empty type and class -1 are what XHMicroServer receives when neither is set.
     */
    private String serverType = "";
    private int classId = -1;
    private String method = "GET";
    private Object bodyData;
    private Map<String, Object> headers;
    private String requestJsonParams;
    private boolean isAsync = true;

    public static XHRequestOkHttpProxy createOkHttp() {
        return new XHRequestOkHttpProxy();
    }

    /**
     * Applies one value to the connect, read and write timeouts alike.
     */
    public XHRequestOkHttpProxy setTimeout(long millis) {
        return setConnectTimeout(millis).setReadTimeout(millis).setWriteTimeout(millis);
    }

    public XHRequestOkHttpProxy setClassId(int classId) {
        this.classId = classId;
        return this;
    }

    public XHRequestOkHttpProxy setServerType(String serverType) {
        this.serverType = serverType;
        return this;
    }

    public XHRequestOkHttpProxy setMethod(String method) {
        this.method = method;
        return this;
    }

    public XHRequestOkHttpProxy setBodyData(Object bodyData) {
        this.bodyData = bodyData;
        return this;
    }

    public XHRequestOkHttpProxy setHeaders(Map<String, Object> headers) {
        this.headers = headers;
        return this;
    }

    public XHRequestOkHttpProxy setRequestJsonParams(String requestJsonParams) {
        this.requestJsonParams = requestJsonParams;
        return this;
    }

    /**
     * false runs the request on the calling thread.
     */
    public XHRequestOkHttpProxy setIsAsync(boolean isAsync) {
        this.isAsync = isAsync;
        return this;
    }

    public XHRequestOkHttpProxy request() {
        Call call;
        try {
            call = newCall(buildRequest());
        } catch (RuntimeException e) {
            deliverFailure(-1, String.valueOf(e.getMessage()), null);
            return this;
        }
        if (!isAsync) {
            // execute blocks this thread; the response is closed after onResponse whether it
            // finishes or throws.
            try (Response response = call.execute()) {
                onResponse(response);
            } catch (IOException e) {
                deliverFailure(-1, String.valueOf(e.getMessage()), null);
            }
            return this;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(-1, String.valueOf(e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    XHRequestOkHttpProxy.this.onResponse(r);
                } catch (IOException e) {
                    deliverFailure(-1, String.valueOf(e.getMessage()), null);
                }
            }
        });
        return this;
    }

    private Request buildRequest() {
        String address = XHMicroServer.getInstance().getActualUrl(serverType, classId, url);
        Request.Builder builder = new Request.Builder();
        // Compared case-sensitively: only the exact names GET and DELETE put fields in the query,
        // and any other name sends a JSON body.
        boolean inQuery = "GET".equals(method) || "DELETE".equals(method);
        // A String or null body adds no query parameters, so only those already in the url remain.
        if (inQuery && bodyData != null && !(bodyData instanceof String)) {
            HttpUrl.Builder query = HttpUrl.get(address).newBuilder();
            // Gson omits null fields. Primitives go in as plain text, arrays and objects as JSON
            // text. A body that is not a JSON object makes getAsJsonObject throw, which is
            // reported as -1.
            for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(bodyData).getAsJsonObject().entrySet()) {
                JsonElement value = field.getValue();
                query.addQueryParameter(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            builder.url(query.build());
        } else {
            builder.url(address);
        }
        RequestBody body = null;
        if (!inQuery) {
            // requestJsonParams wins, then a String body as it is, then Gson's form of the object.
            // With none of these an empty body is still sent, because OkHttp requires one for
            // methods like POST.
            String json = requestJsonParams != null ? requestJsonParams
                    : bodyData == null ? "" : bodyData instanceof String ? (String) bodyData : GSON.toJson(bodyData);
            body = RequestBody.create(JSON, json);
        }
        builder.method(method, body);
        if (headers != null) {
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                // header replaces an earlier value of the same name; values become text through
                // String.valueOf.
                builder.header(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        return builder.build();
    }

    private void onResponse(Response response) throws IOException {
        // The body is read before the status is checked, so an error's text reaches the callback
        // as httpMsg.
        String text = response.body() == null ? "" : response.body().string();
        if (!response.isSuccessful()) {
            deliverFailure(response.code(), response.message(), text);
            return;
        }
        if (callback == null) {
            return;
        }
        Object result;
        try {
            // Runs on the network or calling thread; a Gson error becomes code -1, with the raw
            // text kept as httpMsg.
            result = callback.parseResponse(text);
        } catch (RuntimeException e) {
            deliverFailure(-1, String.valueOf(e.getMessage()), text);
            return;
        }
        deliver(() -> success(callback, result));
    }

    @SuppressWarnings("unchecked")
    private static <T> void success(BaseXHHttpCallback<T> callback, Object result) {
        callback.success((T) result);
    }
}
