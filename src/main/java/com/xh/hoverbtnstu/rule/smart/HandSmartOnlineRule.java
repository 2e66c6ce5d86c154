package com.xh.hoverbtnstu.rule.smart;

import android.app.Activity;

import com.xh.hoverbtnstu.view.btn.HandsBtnView;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;

/**
 * The hands key shows on the class's screens, not on the home page.
 */
public class HandSmartOnlineRule {
    private final HandsBtnView mHandsBtnView;

    public HandSmartOnlineRule(HandsBtnView handsBtnView) {
        this.mHandsBtnView = handsBtnView;
    }

    public void setNowShowActivity(Activity activity) {
        // Slot 2 of the key's show conditions. A null activity or the home page hides the key.
        mHandsBtnView.setShowArray(2, activity != null && !(activity instanceof HomePageActivity));
    }
}
