package com.xh.common.manager;

import android.graphics.Typeface;

/**
 * The handwritten-looking typeface of the final scores: the system's cursive family.
 */
public class TypeBrushScriptManager {
    private static final TypeBrushScriptManager instance = new TypeBrushScriptManager();
    private Typeface typeface;

    public static TypeBrushScriptManager getInstance() {
        return instance;
    }

    public Typeface getTypeFace() {
        // Made on first use and then reused for every later call.
        if (typeface == null) {
            typeface = Typeface.create("cursive", Typeface.BOLD);
        }
        return typeface;
    }
}
