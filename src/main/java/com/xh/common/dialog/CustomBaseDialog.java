/*
 * Dialog base that applies a stored width, height, centered gravity and transparent background to
 * its window each time it is shown, and creates a StatusBarHelper for that window in the
 * constructor. setContentSize changes the stored size and reapplies it at once if the dialog is
 * showing, otherwise on the next show.
 */
package com.xh.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.xh.common.util.StatusBarHelper;

/**
 * 集中提供可能需要基础功能
 */

public class CustomBaseDialog extends Dialog {
    private static final String TAG = "BaseDialog";
    private int width = WindowManager.LayoutParams.WRAP_CONTENT;
    private int height = WindowManager.LayoutParams.WRAP_CONTENT;

    protected StatusBarHelper mStatusBarHelper;

    public CustomBaseDialog(Context context) {
        // Theme id 0 lets Dialog use its default theme.
        this(context, 0);
    }

    public CustomBaseDialog(Context context, int themeResId) {
        super(context,themeResId);
        //初始化mStatusBarHelper及其他逻辑
        mStatusBarHelper = new StatusBarHelper(getWindow(),false);
        mStatusBarHelper.hideDialogBottomNav(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: hideDialogBottomNav");
    }

    @Override
    public void show() {
        super.show();
        Log.d(TAG, "show: ");
        // Window attributes are applied after super.show(), so they are set last on the shown
        // window.
        initWindow();
    }

    public void toShow() {
        Log.d(TAG, "toShow: ");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Log.d(TAG, "dismiss: ");
    }

    /**
     * 设置内容视图的宽高
     *
     * @param width  宽 -1-match
     * @param height 高 -1-match
     */
    public void setContentSize(int width, int height) {
        // For example setContentSize(-1, -2) gives MATCH_PARENT width and WRAP_CONTENT height; the
        // values are kept even while the dialog is hidden.
        Log.d(TAG, "setContentSize: width: " + width + " height: " + height);
        this.width = width;
        this.height = height;
        if (isShowing()) {
            initWindow();
        }
    }

    /**
     * 初始化dialog界面
     */
    protected void initWindow() {
        Window window = getWindow();
        Log.d(TAG, "initWindow: window: " + window+" width: "+width+" height: "+height);

        if (null != window) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            attributes.height = height;
            window.setAttributes(attributes);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
