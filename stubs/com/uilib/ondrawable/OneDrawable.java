// Stand-in for the maker's unpublished `uilib` library (com.uilib.ondrawable.OneDrawable).
package com.uilib.ondrawable;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.content.ContextCompat;

public class OneDrawable {

    /**
     * The drawable resource as a background; in night mode it is darkened by a black layer of
     * the given alpha (0..1).
     */
    public static Drawable createBgDrawableWithDarkMode(Context context, int resId, float darkAlpha) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (drawable == null || nightMode != Configuration.UI_MODE_NIGHT_YES) {
            return drawable;
        }
        int shade = Color.argb(Math.round(darkAlpha * 255), 0, 0, 0);
        return new LayerDrawable(new Drawable[]{drawable, new ColorDrawable(shade)});
    }
}
