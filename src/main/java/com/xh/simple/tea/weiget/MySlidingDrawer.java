/*
 * A SlidingDrawer that adds nothing beyond the layout-inflation constructor.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * 总批页左侧的标注列表抽屉(布局里给出把手和内容)
 */
public class MySlidingDrawer extends SlidingDrawer {
    public MySlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
