package com.xh.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.xh.xhcore.common.base.XhBaseApplication;

/**
 * The shared handling of failed requests.
 */
public class HttpCallBackHandleHelper {

    /**
     * One shared instance; it holds no state, so callers on any thread share it.
     */
    private static final HttpCallBackHandleHelper INSTANCE = new HttpCallBackHandleHelper();

    public static HttpCallBackHandleHelper getInstance() {
        return INSTANCE;
    }

    /**
     * When the server's answer (httpMsg) carries its own message ("msg"), that message is shown;
     * otherwise unHandled runs, or, when there is none, code and msg are shown.
     */
    public void doHandleError(int code, String msg, String httpMsg, Runnable unHandled) {
        String serverMsg = serverMessage(httpMsg);
        if (serverMsg != null) {
            showToast(serverMsg);
        } else if (unHandled != null) {
            unHandled.run();
        } else {
            showErrorToast(code, msg);
        }
    }

    public void showErrorToast(int code, String msg) {
        // Example: msg "timeout" with code 504 shows "timeout (504)".
        showToast(msg + " (" + code + ")");
    }

    private static String serverMessage(String httpMsg) {
        try {
            // A null answer, a non-JSON answer and a non-object answer all end in null here, so
            // the caller falls back.
            JsonElement answer = JsonParser.parseString(httpMsg == null ? "" : httpMsg);
            JsonElement msg = answer.isJsonObject() ? answer.getAsJsonObject().get("msg") : null;
            // Only a non-empty primitive counts: a number or boolean is shown as its text, while
            // JSON null, arrays and objects are ignored.
            return msg == null || !msg.isJsonPrimitive() || msg.getAsString().isEmpty() ? null : msg.getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void showToast(String text) {
        // Posted to the main looper so callers on network threads can use it.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(XhBaseApplication.mContext, text, Toast.LENGTH_SHORT).show());
    }
}
