/*
 * A handwriting tool view for the teacher app that overrides two hooks of
 * SmartHandWritingToolView. It resolves its effective visibility by walking up the view tree to
 * the nearest head-bar parent. Whenever it becomes visible while ScreenConfig.isShowWxQrCode() is
 * true, it calls toggleSwitchGesture(false).
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.customview.UnSynHeadBar;
import com.xh.common.base.ScreenConfig;
import com.xh.common.log.HLog;

/**
 * 老师app专用的手写工具view
 *
 * 如果控件从本身向上查找类型为 UnSynHeadBar和SynHeadBar 的父View，则以最近的父view的visibility为准
 * 途中遇到不可见的view则以其visibility为准，查找不到则为GONE
 */
public class PptHandWritingToolView extends SmartHandWritingToolView {
    private static final String TAG = PptHandWritingToolView.class.getSimpleName();
    /**
     * Holds the visibility from before the current setVisibility call, and is then updated to the
     * new value.
     */
    private int mVisibility;

    public PptHandWritingToolView(Context context) {
        super(context);
    }

    public PptHandWritingToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PptHandWritingToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int checkIsVisibility(View view) {
        if (view != null) {
            int visibility = view.getVisibility();
            // A view that is itself INVISIBLE or GONE settles the result at once, before any
            // parent is examined.
            if (visibility != VISIBLE) {
                HLog.d(TAG, "checkIsVisibility: 不用找了。。。view=" + view + " visibility=" + visibility);
                return visibility;
            }

            ViewParent viewParent = view.getParent();
            // 首先查找到最近的父View类型为 UnSynHeadBar和SynHeadBar的visibility为准
            if (viewParent instanceof UnSynHeadBar || viewParent instanceof SynHeadBar) {
                ViewGroup realParent = (ViewGroup) viewParent;
                int realParentVisibility = realParent.getVisibility();
                HLog.d(TAG, "checkIsVisibility: 终于找到了。。。parent="
                        + realParent + " parentVisibility=" + realParentVisibility);
                return realParentVisibility;
            } else if (viewParent instanceof View) {
                return checkIsVisibility((View) viewParent);
            } else {
                // Reaching a parent that is not a View, such as the window root, without finding a
                // head bar gives GONE.
                return GONE;
            }
        } else {
            return GONE;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        mVisibility = getVisibility();
        super.setVisibility(visibility);
        // The gesture switch is turned off only on a real change to VISIBLE; calling
        // setVisibility(VISIBLE) on a view that is already visible does nothing extra.
        if (ScreenConfig.isShowWxQrCode() && visibility == VISIBLE && mVisibility != visibility) {
            toggleSwitchGesture(false);
        }
        mVisibility = visibility;
    }
}
