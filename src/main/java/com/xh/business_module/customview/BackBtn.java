/*
 * Adds a floating back button on top of an activity's content view, but only when
 * ScreenConfig.isShowWxQrCode() returns true. A tap on the button finishes that activity. All
 * state sits in one static field, so there is at most one button across activities. show detaches
 * the previous button before inflating a new one, and remove detaches it and resets the static
 * drag position.
 */
package com.xh.business_module.customview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;

import frame.utils.ViewUtil;

/**
 * Description: 返回键
 */
public class BackBtn {

    /**
     * The button currently attached, or null after remove; shared by every activity that calls
     * checkAdd.
     */
    private static TouchConstraintLayout content;

    /**
     * Lazy holder: the instance is built on the first getInstance call. It carries no state, since
     * every member is static.
     */
    private static class Holder {
        static BackBtn layout = new BackBtn();
    }

    public static BackBtn getInstance() {
        return Holder.layout;
    }

    public static void checkAdd(BaseActivity activity) {
        if (ScreenConfig.isShowWxQrCode()) {
            show(activity);
        }
    }

    public static void remove() {
        if (content != null) {
            // curPercentX is a static on TouchConstraintLayout, so it is set to -1 here to keep
            // the old button's position from carrying over to the next one.
            TouchConstraintLayout.curPercentX = -1f;
            TouchConstraintLayout.curPercentX = -1f;
            ViewUtil.removeFromParent(content);
            content = null;
        }
    }

    private static void show(BaseActivity activity) {
        //返回按钮
        ViewUtil.removeFromParent(content);
        // The previous button was detached just above, so repeated show calls leave one button. It
        // is inflated with no parent and attached below at the HIGH view level.
        content = (TouchConstraintLayout) LayoutInflater.from(activity).inflate(R.layout.layout_back, null);
        ((ImageView)content.findViewById(R.id.ivQuit)).setImageResource(R.drawable.ic_desktop_back);
        content.findViewById(R.id.ivQuit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ViewUtil.addView((ViewGroup) activity.getContentView(), content, ViewUtil.ViewLevel.HIGH);
        // upLayout is posted so it runs from the UI queue after the add above, not during the
        // inflate.
        content.post(new Runnable() {
            @Override
            public void run() {
                content.upLayout(activity);
            }
        });
    }

}
