// Stand-in for the platform's font provider (com.xuehai.provider, not served here): hands out the
// system's faces; the platform's DIN digits become the system's condensed sans-serif.
package com.xuehai.provider.core.font;

import android.graphics.Typeface;

public class FontProvider {

    public static Typeface getTypeface(FontType type) {
        switch (type) {
            case SERIF_BOLD:
                return Typeface.create(Typeface.SERIF, Typeface.BOLD);
            case SANS_BOLD:
                return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
            case DIN_BOLD:
                return Typeface.create("sans-serif-condensed", Typeface.BOLD);
            default:
                return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        }
    }
}
