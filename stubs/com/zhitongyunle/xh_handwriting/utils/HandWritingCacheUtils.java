// Stand-in for the maker's handwriting library (com.zhitongyunle.xh_handwriting, not served here):
// reads numbers out of saved stroke text; text that is no number reads as 0.
package com.zhitongyunle.xh_handwriting.utils;

public class HandWritingCacheUtils {

    public static float toFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    public static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return (int) toFloat(text);
        }
    }
}
