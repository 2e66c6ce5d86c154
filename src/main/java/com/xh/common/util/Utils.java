package com.xh.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * App-wide context, main-thread handler, background executor and resource shortcuts.
 */
public class Utils {
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    public static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Grows threads on demand and reuses idle ones; shared by the whole app.
     */
    public static final ExecutorService mostExecutor = Executors.newCachedThreadPool();
    private static Context sContext;

    /**
     * Keeps the application context. The application sets it first; otherwise the first base
     * screen hands in its own.
     */
    public static void init(Context context) {
        // Only the first call counts; later calls keep the context already set.
        if (sContext == null) {
            // The application context, so no screen is held past its life.
            sContext = context.getApplicationContext();
        }
    }

    /**
     * Null until init runs; every shortcut below needs it.
     */
    public static Context getContext() {
        return sContext;
    }

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(sContext, colorRes);
    }

    public static int getDimension(int dimenRes) {
        // Truncated toward zero: 12.7 px gives 12.
        return (int) sContext.getResources().getDimension(dimenRes);
    }

    public static String getString(int stringRes) {
        return sContext.getString(stringRes);
    }

    public static String getString(int stringRes, Object... formatArgs) {
        return sContext.getString(stringRes, formatArgs);
    }

    public static int getPixelsFromDp(int dp) {
        // Truncated: 3 dp at density 1.5 is 4.5 px and gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                sContext.getResources().getDisplayMetrics());
    }

    /**
     * The number a picker text starts with, e.g. 5 for "5分钟"; 0 when it has none.
     */
    public static int getSelected(String text) {
        // Only leading digits count, after trimming: " 12 x" gives 12 and "a5" gives 0. Digits
        // beyond int range make parseInt throw.
        Matcher matcher = Pattern.compile("^\\d+").matcher(text == null ? "" : text.trim());
        return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
    }

    /**
     * Rounded to two decimal places.
     */
    public static float getFloatWidth2Point(float value) {
        // Example: 3.14159 gives 3.14. value * 100 is rounded to an int, so values above about 21
        // million clamp.
        return Math.round(value * 100) / 100f;
    }
}
