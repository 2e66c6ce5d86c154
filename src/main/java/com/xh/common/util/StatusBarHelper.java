package com.xh.common.util;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

/**
 * Status and navigation bar looks of one window.
 */
public class StatusBarHelper {
    private final Window window;

    /**
     * @param darkIcons dark status bar icons, for light screens
     */
    public StatusBarHelper(Window window, boolean darkIcons) {
        this.window = window;
        if (darkIcons) {
            View decor = window.getDecorView();
            // ORed in so the system UI flags already set on the decor stay.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void setStatusBarColor(int colorRes) {
        // colorRes is a resource id, resolved against the window's own context.
        window.setStatusBarColor(ContextCompat.getColor(window.getContext(), colorRes));
    }

    /**
     * Keeps the navigation bar hidden while the dialog shows.
     */
    public void hideDialogBottomNav(Dialog dialog) {
        // Replaces all of the dialog's system UI flags; immersive sticky lets a swipe show the bar
        // briefly before it hides again.
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
