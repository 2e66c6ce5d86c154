/*
 * Base of the fluent request builders. The self-typed parameter makes every setter return the
 * concrete subclass, so a chain can mix base and subclass setters. Subclasses build a Request and
 * get a Call from newCall, which records it for cancel. They send each outcome through deliver or
 * deliverFailure, which pick the callback thread.
 */
package com.xh.xhcore.common.http.strategy.xh;

import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.http.strategy.xh.callback.BaseXHHttpCallback;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * What requests and downloads share: the address, the timeouts, the callback and the thread it
 * is called on (the main thread unless told otherwise).
 */
public abstract class XHBaseOkHttpProxy<P extends XHBaseOkHttpProxy<P>> {

    /**
     * One shared client; newCall derives per-request copies with newBuilder, and these share its
     * connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final AtomicInteger IDS = new AtomicInteger();

    /**
     * A process-wide counter gives each instance a distinct id, starting at 1.
     */
    private final int id = IDS.incrementAndGet();
    protected String url;
    protected BaseXHHttpCallback<?> callback;
    private boolean exchangeToMainThread = true;
    /**
     * Timeouts are in milliseconds, 30 s each by default.
     */
    private long connectTimeout = 30 * 1000;
    private long readTimeout = 30 * 1000;
    private long writeTimeout = 30 * 1000;
    /**
     * Volatile because cancel may run on a different thread from the one that set it; only the
     * latest call is kept.
     */
    private volatile Call call;

    @SuppressWarnings("unchecked")
    protected P self() {
        return (P) this;
    }

    public P setUrl(String url) {
        this.url = url;
        return self();
    }

    public P setCallback(BaseXHHttpCallback<?> callback) {
        this.callback = callback;
        return self();
    }

    public P setExchangeToMainThread(boolean exchangeToMainThread) {
        this.exchangeToMainThread = exchangeToMainThread;
        return self();
    }

    public P setConnectTimeout(long millis) {
        connectTimeout = millis;
        return self();
    }

    public P setReadTimeout(long millis) {
        readTimeout = millis;
        return self();
    }

    public P setWriteTimeout(long millis) {
        writeTimeout = millis;
        return self();
    }

    public int getId() {
        return id;
    }

    /**
     * Does nothing before newCall. Copying the field to a local reads it once even if another
     * thread replaces it.
     */
    public void cancel() {
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    protected Call newCall(Request request) {
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .build();
        call = client.newCall(request);
        return call;
    }

    protected void deliver(Runnable result) {
        if (exchangeToMainThread) {
            // Builds a new Handler on the main looper each time; the result runs later, after this
            // method has returned.
            new Handler(Looper.getMainLooper()).post(result);
        } else {
            result.run();
        }
    }

    /**
     * @param body the server's answer to a failed request, handed on as the callback's httpMsg
     */
    protected void deliverFailure(int code, String msg, String body) {
        if (callback == null) {
            return;
        }
        // Set before posting, so getHttpMsg already holds the body when failed runs.
        callback.setHttpMsg(body);
        deliver(() -> callback.failed(code, msg));
    }
}
