/*
 * Builds the bottom-right buttons for the smart classroom scene: it adds note, blackboard and
 * hands buttons to the BtnLayout and attaches rule objects that keep each button in step with
 * classroom state. Changes in play state or message permission ask BtnPopupManager to refresh the
 * buttons. checkValidStatus passes the shown activity to the hand and WenDa rules, and clearAll
 * calls clearAll on the sync, play, permission, class-status and WenDa rules.
 */
package com.xh.hoverbtnstu.rule.smart;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xh.hoverbtnstu.BtnLayout;
import com.xh.hoverbtnstu.BtnPopupManager;
import com.xh.hoverbtnstu.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtnstu.view.btn.BlackBoardBtnView;
import com.xh.hoverbtnstu.view.btn.HandsBtnView;
import com.xh.hoverbtnstu.view.btn.NoteBtnView;

/**
 *  Intelligent classroom application scenarios handle the bottom right button layout
 */
public class BtnSmartLayoutHelper extends BaseBtnLayoutHelper {
    private final static String TAG = "BtnSmartLayoutHelper";
    private SyncStatusSmartRule mSyncStatusRule;
    private PlayStatusSmartRule mPlayStatusSmartRule;
    private WenDaStatusSmartRule mChoiceStatusSmartRule;
    private final HandPermissionOnlineRule handPermissionOnlineRule;
    private HandSmartOnlineRule handOnlineRule;
    private ClassStatusSmartRule mClassStatusOnlineRule;

    public BtnSmartLayoutHelper(Context context, BtnLayout BtnLayout) {
        super(context, BtnLayout);
        NoteBtnView noteBtnView = new NoteBtnView(context);
        BtnLayout.addView(noteBtnView);
        BlackBoardBtnView blackBoardBtnView = new BlackBoardBtnView(context);
        BtnLayout.addView(blackBoardBtnView);
        HandsBtnView mHandsBtnView = new HandsBtnView(context);
        BtnLayout.addView(mHandsBtnView);
        // One HandsBtnView instance is shared by the sync, play, permission and hand rules, each
        // of which sets its own state on the same button.
        mSyncStatusRule = new SyncStatusSmartRule(mHandsBtnView);
        // Runs after every play-status change, after the hands button has been updated.
        mPlayStatusSmartRule = new PlayStatusSmartRule(mHandsBtnView, () -> {
            Log.d(TAG, "BtnLayoutHelper: \u64ad\u653e\u72b6\u6001\u6539\u53d8\uff0c\u8bf7\u6c42\u5237\u65b0");
            BtnPopupManager.getInstance().refreshBtn();
        });
        //Refresh when the message permission changes
        handPermissionOnlineRule = new HandPermissionOnlineRule(mHandsBtnView, () -> {
            Log.d(TAG, "BtnLayoutHelper: \u7559\u8a00\u6743\u9650\u53d8\u52a8\uff0c\u8bf7\u6c42\u5237\u65b0");
            BtnPopupManager.getInstance().refreshBtn();
        });
        // Index 1 is the slot that ClassStatusSmartRule writes the class-ended flag into on the
        // blackboard button.
        mClassStatusOnlineRule = new ClassStatusSmartRule(blackBoardBtnView, 1);
        mChoiceStatusSmartRule = new WenDaStatusSmartRule(noteBtnView);
        handOnlineRule = new HandSmartOnlineRule(mHandsBtnView);
    }

    @Override
    public void checkValidStatus(Activity activity) {
        // Called each time the buttons pop up, so these rules re-evaluate against the activity now
        // in front.
        handOnlineRule.setNowShowActivity(activity);
        mChoiceStatusSmartRule.setNowShowActivity(activity);
    }

    @Override
    public void clearAll() {
        mSyncStatusRule.clearAll();
        mPlayStatusSmartRule.clearAll();
        handPermissionOnlineRule.clearAll();
        mClassStatusOnlineRule.clearAll();
        mChoiceStatusSmartRule.clearAll();
    }
}
