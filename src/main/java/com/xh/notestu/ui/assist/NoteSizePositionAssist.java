/*
 * Sizes and places the notebook's main layout. setFull switches between full screen and a centred
 * window two thirds of the screen's width and height. init wires the screen switch to setFull and
 * makes a drag handle that moves the window by translation. Screen size is read once in init, so
 * init must run before show or getDefaultContentRate. Every mode change, including the one from
 * show, tells the layout listener.
 */
package com.xh.notestu.ui.assist;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;

import frame.utils.ScreenUtil;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

/**
 * The notebook window's size and place: a window two thirds of the screen that the student drags
 * by its handle, or the whole screen (the screen switch). Pages keep the screen's shape, turned to
 * landscape unless the screen is portrait.
 */
public class NoteSizePositionAssist {
    private static final float WINDOW_RATE = 2f / 3;
    private View rlEditMain;
    private CheckImageView civScreenSwitch;
    private int screenWidth;
    private int screenHeight;
    private boolean isFull;
    private OnLayoutChangeListener onLayoutChangeListener;
    private float downX;
    private float downY;

    @SuppressLint("ClickableViewAccessibility")
    public void init(View contentView, RelativeLayout rlEditMain, ImageView touchView, CheckTextView ctvSend,
                     CheckImageView civSync, ImageView ivClose, CheckImageView civScreenSwitch) {
        this.rlEditMain = rlEditMain;
        this.civScreenSwitch = civScreenSwitch;
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        screenWidth = ScreenUtil.getScreenWidth(activity);
        screenHeight = ScreenUtil.getScreenTotalHeight(activity);
        touchView.setOnTouchListener((v, event) -> {
            // In full screen the handle returns false, leaving the touch to other handlers.
            if (isFull) {
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Keeps the offset between finger and window: with translation 100 and the finger
                // at 150 the offset is 50, so moving the finger to 200 puts the window at 150.
                downX = event.getRawX() - rlEditMain.getTranslationX();
                downY = event.getRawY() - rlEditMain.getTranslationY();
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                rlEditMain.setTranslationX(event.getRawX() - downX);
                rlEditMain.setTranslationY(event.getRawY() - downY);
            }
            return true;
        });
        civScreenSwitch.setOnClickListener(v -> setFull(!isFull));
    }

    /** Page width over height. */
    public float getDefaultContentRate() {
        // Portrait divides the short side by the long one, landscape the long by the short: a
        // 1920x1080 screen gives 1.78, and a 1080x1920 one gives 0.5625.
        return isKeepPortrait() ? (float) Math.min(screenWidth, screenHeight) / Math.max(screenWidth, screenHeight)
                : (float) Math.max(screenWidth, screenHeight) / Math.min(screenWidth, screenHeight);
    }

    public boolean isKeepPortrait() {
        return screenHeight > screenWidth;
    }

    public void show() {
        // Reapplies the current mode, which also moves a dragged window back to the centre.
        setFull(isFull);
    }

    private void setFull(boolean isFull) {
        this.isFull = isFull;
        civScreenSwitch.setCheck(isFull);
        ViewGroup.LayoutParams params = rlEditMain.getLayoutParams();
        params.width = isFull ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (screenWidth * WINDOW_RATE);
        params.height = isFull ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (screenHeight * WINDOW_RATE);
        rlEditMain.setLayoutParams(params);
        // Centres the window: a 1920x1080 screen gives a 1280x720 window at 320, 180.
        rlEditMain.setTranslationX(isFull ? 0 : screenWidth * (1 - WINDOW_RATE) / 2);
        rlEditMain.setTranslationY(isFull ? 0 : screenHeight * (1 - WINDOW_RATE) / 2);
        if (onLayoutChangeListener != null) {
            onLayoutChangeListener.onLayoutChange(isFull);
        }
    }

    public void setOnLayoutChangeListener(OnLayoutChangeListener listener) {
        this.onLayoutChangeListener = listener;
    }

    public void clearAll() {
        // After this, mode changes no longer reach the listener.
        onLayoutChangeListener = null;
    }

    public interface OnLayoutChangeListener {
        void onLayoutChange(boolean isFull);
    }
}
