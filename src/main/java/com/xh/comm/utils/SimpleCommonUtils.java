package com.xh.comm.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.xh.common.util.Utils;

import frame.utils.FileUtil;

/**
 * Screen size and online-file helpers shared by the answer, PDF and PPT screens.
 */
public class SimpleCommonUtils {

    /**
     * The real metrics include the status and navigation bars. Every call queries the display
     * again, so a rotation is followed.
     */
    private static DisplayMetrics getRealMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * 屏幕真实高度（含状态栏和导航栏）
     */
    public static int getRealHeight() {
        return getRealMetrics().heightPixels;
    }

    /**
     * Width in pixels, including the system bars, like getRealHeight.
     */
    public static int getRealWidth() {
        return getRealMetrics().widthPixels;
    }

    public static boolean isOnlineUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Swaps the case of every letter, e.g. an md5 in lower case to upper case.
     */
    public static String exChange(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(str.length());
        for (char c : str.toCharArray()) {
            // Characters other than letters stay as they are; e.g. "a1B" becomes "A1b".
            builder.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
        }
        return builder.toString();
    }

    /**
     * Content of an online file: its downloaded copy when there is one, else the path itself when it
     * is a local file; null when it is not downloaded yet.
     */
    public static String readOnlineFileContent(String onlineUrl, String localPath) {
        // The downloaded copy takes precedence over the given path.
        if (FileUtil.isFileExist(localPath)) {
            return FileUtil.readFile(localPath);
        }
        // The "online" argument may already be a local path.
        if (!isOnlineUrl(onlineUrl) && FileUtil.isFileExist(onlineUrl)) {
            return FileUtil.readFile(onlineUrl);
        }
        return null;
    }
}
