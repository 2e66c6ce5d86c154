package com.xh.ppt.weiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 播放PPT页面的WebView；草稿纸打开时不可操作（不接收触摸）
 */
public class PptWebView extends WebView {
    private boolean canOperate = true;

    @SuppressLint("SetJavaScriptEnabled")
    public PptWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
    }

    public void setCanOperate(boolean canOperate) {
        this.canOperate = canOperate;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canOperate && super.onTouchEvent(event);
    }
}
