/*
 * Re-exposes the countdown library's view under this package, with its code and XML constructors
 * and no added behaviour.
 */
package com.xh.countdownview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 课堂倒计时控件，即 cn.iwgang 的 CountdownView
 */
public class CountdownView extends cn.iwgang.countdownview.CountdownView {

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
