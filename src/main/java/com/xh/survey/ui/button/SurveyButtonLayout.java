/*
 * Supplies the view for the floating survey button: BaseLayout gets it from createView, which
 * returns an ImageView showing the survey float icon.
 */
package com.xh.survey.ui.button;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.xh.hoverbtn.BaseLayout;
import com.xh.ztkt.R;

/**
 * Floating button of a minimised survey.
 */
public class SurveyButtonLayout extends BaseLayout {

    public SurveyButtonLayout(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        ImageView ivButton = new ImageView(context);
        ivButton.setImageResource(R.drawable.survey_icon_float);
        // FIT_XY stretches the icon to the button's bounds and does not keep its aspect ratio.
        ivButton.setScaleType(ImageView.ScaleType.FIT_XY);
        return ivButton;
    }

    public void clearAll() {
    }
}
