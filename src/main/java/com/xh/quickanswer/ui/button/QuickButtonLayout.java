/*
 * Supplies BaseLayout's floating button view: one ImageView showing the float icon, stretched to
 * fill its bounds.
 */
package com.xh.quickanswer.ui.button;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.xh.hoverbtn.BaseLayout;
import com.xh.ztkt.R;

public class QuickButtonLayout extends BaseLayout {

    public QuickButtonLayout(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        ImageView ivButton = new ImageView(context);
        ivButton.setImageResource(R.drawable.stuquickanswer_icon_float);
        ivButton.setScaleType(ImageView.ScaleType.FIT_XY);
        return ivButton;
    }

    /**
     * Has no body; QuickFloatHelper.clearAll calls it just before dropping its reference.
     */
    public void clearAll() {

    }
}
