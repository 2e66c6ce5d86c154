// Stand-in for the maker's handwriting library (com.zhitongyunle.xh_handwriting, not served here),
// written from this app's callers: settings shared by all handwriting views, and a view built from
// saved strokes (sized by the width and height at the head of the text) to draw them into a bitmap.
package com.zhitongyunle.xh_handwriting;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zhitongyunle.xh_handwriting.utils.HandWritingCacheUtils;

import java.util.HashSet;
import java.util.Set;

public class HandWritingViewHelper {

    /** Two fingers on a handwriting view erase instead of being ignored. */
    public static boolean ENABLE_TWO_FINGER_RUBBER = true;

    /** Device models where two or more fingers are left to gestures and never write or erase. */
    private static final Set<String> SPECIAL_DEVICES = new HashSet<>();

    public static boolean isSpecialDevice() {
        return SPECIAL_DEVICES.contains(Build.MODEL);
    }

    public static void addSpecialDevice(String model) {
        SPECIAL_DEVICES.add(model);
    }

    public static void removeSpecialDevice(String model) {
        SPECIAL_DEVICES.remove(model);
    }

    /** Null when the text has no usable width and height. */
    public static HandWritingView getHandWriteViewByStroke(Context context, String strokes) {
        int end = TextUtils.isEmpty(strokes) ? -1 : strokes.indexOf('&');
        if (end < 0) {
            return null;
        }
        String[] size = strokes.substring(0, end).split(",");
        int width = size.length >= 2 ? HandWritingCacheUtils.toInt(size[0]) : 0;
        int height = size.length >= 2 ? HandWritingCacheUtils.toInt(size[1]) : 0;
        if (width <= 0 || height <= 0) {
            return null;
        }
        HandWritingView view = new HandWritingView(context, width, height);
        view.restoreToImage(strokes);
        return view;
    }
}
