/*
 * Sends GET and POST requests through one shared OkHttp client to the address XHMicroServer
 * resolves from the given url, and reports each outcome to an OnResultListener. performGet adds
 * the query text and performPost wraps the text as a JSON body. Both hand a builder to perform,
 * which adds the headers, enqueues the call and turns the failure or the response into one
 * onResult call.
 */
package com.xh.common.http;

import com.xh.xhcore.common.http.XHMicroServer;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain requests to a full address; the result comes back on the request's own thread.
 */
public class OkHttpUtil {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public interface OnResultListener {
        /**
         * @param msg the answer's body, or the error
         */
        void onResult(boolean isSuccess, int code, String msg);
    }

    /**
     * @param params query text appended to the address, may be empty
     */
    public static void performGet(String url, String params, OnResultListener listener) {
        String address = XHMicroServer.getInstance().getActualUrl(url);
        if (params != null && !params.isEmpty()) {
            // Joins with "&" when the resolved address already has a query, else with "?"; for
            // example "a?x=1" plus "y=2" gives "a?x=1&y=2". The params text is appended as given.
            address += (address.contains("?") ? "&" : "?") + params;
        }
        perform(new Request.Builder().url(address).get(), null, listener);
    }

    public static void performPost(String url, String json, Map<String, String> headers, OnResultListener listener) {
        Request.Builder builder = new Request.Builder().url(XHMicroServer.getInstance().getActualUrl(url))
                .post(RequestBody.create(JSON, json == null ? "" : json));
        perform(builder, headers, listener);
    }

    private static void perform(Request.Builder builder, Map<String, String> headers, OnResultListener listener) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure reports code -1 and the exception's message, as the text
                // "null" when it has none.
                listener.onResult(false, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Try-with-resources closes the response after the body is read, even when the
                // listener throws; a non-2xx code still delivers its body, with isSuccess false.
                try (Response r = response) {
                    listener.onResult(r.isSuccessful(), r.code(), r.body() == null ? "" : r.body().string());
                }
            }
        });
    }
}
