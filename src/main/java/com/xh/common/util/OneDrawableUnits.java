/*
 * Builds a StateListDrawable from one drawable resource. createDrawable loads that resource three
 * times: two copies faded through faded serve the pressed and disabled states, and the plain image
 * serves every other state. Each call loads fresh drawables from the context held by Utils, so
 * Utils.init must have run first.
 */
package com.xh.common.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/**
 * Makes a button image with press and disabled looks out of one drawable, by fading it.
 */
public class OneDrawableUnits {
    /**
     * Alpha runs from 0 to 255, so 153 is 60% opacity and 102 is 40%.
     */
    private static final int PRESSED_ALPHA = 153;
    private static final int DISABLED_ALPHA = 102;
    private static final OneDrawableUnits instance = new OneDrawableUnits();

    public static OneDrawableUnits getInstance() {
        return instance;
    }

    public Drawable createDrawable(int drawableRes) {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable picks the first entry that matches, so pressed wins over disabled. The
        // empty state set matches everything, so it must come last.
        states.addState(new int[]{android.R.attr.state_pressed}, faded(drawableRes, PRESSED_ALPHA));
        states.addState(new int[]{-android.R.attr.state_enabled}, faded(drawableRes, DISABLED_ALPHA));
        states.addState(new int[]{}, ContextCompat.getDrawable(Utils.getContext(), drawableRes));
        return states;
    }

    private Drawable faded(int drawableRes, int alpha) {
        // mutate() gives this copy its own state, so setAlpha fades only this copy and not other
        // drawables loaded from the same resource.
        Drawable drawable = ContextCompat.getDrawable(Utils.getContext(), drawableRes).mutate();
        drawable.setAlpha(alpha);
        return drawable;
    }
}
