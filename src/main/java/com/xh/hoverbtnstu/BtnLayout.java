package com.xh.hoverbtnstu;

import android.content.Context;
import android.widget.LinearLayout;

import com.xh.common.base.AppManager;
import com.xh.hoverbtnstu.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtnstu.rule.smart.BtnSmartLayoutHelper;

/**
 * The student's floating column of keys (notebook, blackboard, hands up); the smart classroom's
 * rules decide which show.
 */
public class BtnLayout extends LinearLayout {
    private final BaseBtnLayoutHelper mBtnLayoutHelper;

    public BtnLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mBtnLayoutHelper = new BtnSmartLayoutHelper(context, this);
        // Registers itself as the column in use; a later BtnLayout replaces this one there.
        BtnPopupManager.getInstance().setBtnLayout(this);
    }

    /** Applies the rules again for the screen in front. */
    public void refreshLayout() {
        mBtnLayoutHelper.checkValidStatus(AppManager.getAppManager().currentActivity());
        requestLayout();
    }

    public void clearAll() {
        mBtnLayoutHelper.clearAll();
        // Unregistered so that refreshBtn no longer reaches this layout.
        BtnPopupManager.getInstance().setBtnLayout(null);
    }
}
