package com.xh.common.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xh.networkclient.HttpRequest;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestOkHttpProxy;

/**
 * Hands answers on to the caller's callback and keeps the answers of GET requests that name a
 * cache key, to answer them again while the device is offline.
 */
class OfflineIntercept {

    private static final String TAG = "OfflineIntercept";

    /**
     * Logs the answer, reads it into the callback's type and calls success (failed when it cannot
     * be read).
     */
    static <T> void printSuccessFile(BaseRequestCallBack<T> callBack, String response) {
        // The answer is logged even when nobody waits for it.
        Log.d(TAG, "response: " + response);
        if (callBack == null) {
            return;
        }
        T result;
        try {
            // An answer that cannot be read is kept through setHttpMsg and reported as failure -1,
            // so success never gets a half-read result.
            result = callBack.parseResponse(response);
        } catch (RuntimeException e) {
            callBack.setHttpMsg(response);
            callBack.failed(-1, String.valueOf(e.getMessage()));
            return;
        }
        callBack.success(result);
    }

    static void saveGetData(XHRequestOkHttpProxy request, String cacheKey, String response) {
        // Without a key nothing is stored. A later answer under the same key replaces the earlier
        // one.
        if (cacheKey != null) {
            cache().edit().putString(cacheKey, response).apply();
        }
    }

    /**
     * @return true when the answer came from the cache and no request may go out
     */
    static <T> boolean isIntercept(XHRequestOkHttpProxy request, String cacheKey, HttpRequest.RequestMethod method,
                                   boolean isToMainThread, BaseRequestCallBack<T> callBack) {
        // The cache is used only for a GET that names a key while there is no connected network.
        // Otherwise the request goes out.
        if (cacheKey == null || method != HttpRequest.RequestMethod.GET || isOnline()) {
            return false;
        }
        String cached = cache().getString(cacheKey, null);
        // A key that was never saved lets the request go out even while offline.
        if (cached == null) {
            return false;
        }
        Runnable answer = () -> printSuccessFile(callBack, cached);
        // When posted, the callback runs after this has already returned true. Otherwise it runs
        // before the return.
        if (isToMainThread) {
            new Handler(Looper.getMainLooper()).post(answer);
        } else {
            answer.run();
        }
        return true;
    }

    private static boolean isOnline() {
        // Needs XhBaseApplication.mContext to be set before the first request.
        ConnectivityManager manager = (ConnectivityManager) XhBaseApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static SharedPreferences cache() {
        return XhBaseApplication.mContext.getSharedPreferences("xh_offline_cache", Context.MODE_PRIVATE);
    }
}
