// Stand-in for the maker's handwriting library (com.zhitongyunle.xh_handwriting, not served here):
// cuts saved stroke text at a separator and hands each piece, with its index, to the callback.
package com.zhitongyunle.xh_handwriting.inner;

import java.util.regex.Pattern;

public class StrokeTools {

    public static void splitString(String text, String separator, SplitCallback callback) {
        if (text == null) {
            return;
        }
        String[] pieces = text.split(Pattern.quote(separator));
        for (int i = 0; i < pieces.length; i++) {
            callback.onSplit(i, pieces[i]);
        }
    }
}
