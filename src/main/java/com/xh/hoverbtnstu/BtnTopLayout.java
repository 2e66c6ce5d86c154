/*
 * Drives the top status strip of the floating button panel: a countdown clock, a voice icon that
 * follows the voice chat state and volume, and a corner mark shown only in auto class.
 * setEndTimeVisibility decides which of the strip, the two background views and the direction
 * image are shown, sets their top margins, and then asks the owning BtnLayout to refresh. The
 * constructor finds the views, applies the current state from the voice manager and classroom
 * config, and then registers a time listener with SignTipStuManager and a voice listener with
 * AgoraStuVoiceChatManager. clearAll must be called to remove both listeners from those
 * singletons. Time callbacks format the remaining seconds as mm:ss, and a change in the show-time
 * flag asks BtnPopupManager to refresh the buttons.
 */
package com.xh.hoverbtnstu;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.agoralivechat.AgoraStuVoiceChatManager;
import com.xh.business_module.agoralivechat.OnStuVoiceHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.base.AppManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.LLog;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.hoverbtnstu.popup.TopClickPopup;
import com.xh.hoverbtnstu.view.KeepTextView;
import com.xh.hoverbtnstu.view.StretchImgView;
import com.xh.signtip.SignTipStuManager;
import com.xh.signtip.listener.OnTimeHelper;
import com.xh.smartclassstu.R;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

/**
 * @Description: Logic of status bar
 */
public class BtnTopLayout {
    private static final String TAG = "BtnTopLayout";
    private BtnLayout mBtnLayout;
    private View contentView;
    // The lower view
    private View viewBg1;
    // Upper layer View
    private View viewBg2;
    //Orientation view
    private StretchImgView sivDirect;
    private View topView;
    private ImageView ivVolume;
    private KeepTextView ktvTime;
    private TextView tvTime;
    private ImageView ivCorner;
    private TopClickPopup mTopClickPopup;
    private boolean isShowTime = false;
    private boolean isShowBody = true;
    /**
     * Pixel values read with getDimension and cast to int, so any fraction is dropped; used as top
     * margins in setEndTimeVisibility.
     */
    private int viewBg2MarginTop;
    /**
     * Last status passed to setVoiceStatus; setVolume skips level updates while it is 0.
     */
    private int voiceStatus;
    private int shadowDistance;
    /**
     * Recomputed on every setVoiceStatus call; while true the icon is fixed and setVolume does
     * nothing.
     */
    private boolean isOneClass;


    public BtnTopLayout(BtnLayout BtnLayout, View contentView, View viewBg1, View viewBg2, StretchImgView sivDirect) {
        this.mBtnLayout = BtnLayout;
        this.contentView = contentView;
        this.viewBg1 = viewBg1;
        this.viewBg2 = viewBg2;
        this.sivDirect = sivDirect;
        topView = contentView.findViewById(R.id.ll_top);
        viewBg2MarginTop = (int) Utils.getContext().getResources().getDimension(R.dimen.ddp_32);
        shadowDistance = (int) Utils.getContext().getResources().getDimension(R.dimen.dp_20);
        // findView must run before initView, because initView writes to ivVolume and ivCorner;
        // listeners are registered last, once the views hold their initial state.
        findView();
        initView();
        initListener();
    }

    /**
     * Clear listener and popup
     */
    public void clearAll() {
        // The popup is only cleared while it is showing; a dismissed popup is left as it is.
        if (mTopClickPopup != null && mTopClickPopup.isShowing()) {
            mTopClickPopup.clearAll();
        }
        SignTipStuManager.getInstance().removeTimeListener(mTimeListener);
        AgoraStuVoiceChatManager.getInstance().removeStuVoiceListener(mStuVoiceListener);
    }

    public boolean isVisibility() {
        Log.d(TAG, "isVisibility: " + (topView.getVisibility() == View.VISIBLE));
        // True only for VISIBLE, which setEndTimeVisibility sets whenever isShowTime is true.
        return topView.getVisibility() == View.VISIBLE;
    }

    private void findView() {
        ivVolume = topView.findViewById(R.id.iv_volume);
        ktvTime = topView.findViewById(R.id.ktv_time);
        tvTime = topView.findViewById(R.id.tv_time);
        ivCorner = topView.findViewById(R.id.iv_corner);
        tvTime.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));
    }

    private void initView() {
        // Whether the status bar is visible
        setEndTimeVisibility(isShowTime, isShowBody);
        // Speaker
        setVoiceStatus(AgoraStuVoiceChatManager.getInstance().getStatus());
        //sound
        setVolume(AgoraStuVoiceChatManager.getInstance().getVolume());
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            ivVolume.setVisibility(View.GONE);
        }
        // The corner mark is only shown in auto class
        ivCorner.setVisibility(StudentClassRoomConfig.getInstance().isAutoClass() ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        topView.setOnClickListener(v -> {
            // Rapid repeat clicks are filtered out before the popup toggles, but the click is
            // tracked either way.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                showPopupWindow();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // listens for the remaining time and displays it on the status bar
        mTimeListener = (isShowTime, type, endSignTime) -> {
            LLog.d(TAG, "initListener: isShow: " + isShowTime + " time: " + endSignTime);
            // Compares against the field, which only setEndTimeVisibility assigns; until that is
            // called again, each callback with a different flag requests another refresh.
            if (this.isShowTime != isShowTime) {
                BtnPopupManager.getInstance().refreshBtn();
            }
            if (isShowTime) {
                // The time text is only updated while the callback reports that it should be
                // shown.
                setEndClassTime(endSignTime);
            }
        };
        SignTipStuManager.getInstance().addTimeListener(mTimeListener);
        AgoraStuVoiceChatManager.getInstance().addStuVoiceListener(mStuVoiceListener);
    }

    private void showPopupWindow() {
        // A second click on the strip closes an open popup instead of opening another one.
        if (mTopClickPopup != null && mTopClickPopup.isShowing()) {
            mTopClickPopup.dismiss();
            return;
        }
        // Outside auto class a click opens nothing; each open builds a new popup on the current
        // activity, anchored to the strip.
        if (StudentClassRoomConfig.getInstance().isAutoClass()) {
            mTopClickPopup = new TopClickPopup(AppManager.getAppManager().currentActivity());
            mTopClickPopup.show(topView);
        }
    }

    private void setEndClassTime(long endClassTime) {
        String secondStr, minuteStr;
        // The value is treated as seconds: 125 gives minute 2 and second 5, so the text is
        // "02:05"; 6000 gives "100:00", because minutes are not capped.
        long second = endClassTime % 60;
        long minute = endClassTime / 60;
        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = String.valueOf(second);
        }
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = String.valueOf(minute);
        }
        LLog.d(TAG, "setEndClassTime: secondStr: " + secondStr + " minuteStr: " + minuteStr);
        // The minute string is passed as a separate second argument to KeepTextView.setText.
        ktvTime.setText(minuteStr + ":" + secondStr, minuteStr);
    }

    public void setEndTimeVisibility(boolean isShowTime, boolean isShowBody) {
        this.isShowTime = isShowTime;
        this.isShowBody = isShowBody;
        Log.d(TAG, "setEndTimeVisibility: isShowTime: " + isShowTime + " isShowBody: " + isShowBody);
        // Both flags true: everything is shown, viewBg2 is pushed down by viewBg2MarginTop, and
        // the direction image sits at margin 0.
        if (isShowTime && isShowBody) {
            viewBg1.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            sivDirect.setVisibility(View.VISIBLE);
            viewBg2.setVisibility(View.VISIBLE);
            setMarginTop(viewBg2MarginTop, viewBg2);
            setMarginTop(0, sivDirect);
        } else if (isShowTime) {
            viewBg1.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            sivDirect.setVisibility(View.GONE);
            viewBg2.setVisibility(View.GONE);
        } else if (isShowBody) {
            viewBg1.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
            sivDirect.setVisibility(View.VISIBLE);
            viewBg2.setVisibility(View.VISIBLE);
            setMarginTop(0, viewBg2);
            setMarginTop(shadowDistance, sivDirect);
        }
        // Runs in every case, including when both flags are false and no view was changed.
        mBtnLayout.refreshLayout();
    }

    /**
     * Set the speaker talker icon status
     *
     * @param voiceStatus The status
     */
    private void setVoiceStatus(int voiceStatus) {
        this.voiceStatus = voiceStatus;
        isOneClass = StudentClassRoomConfig.getInstance().isFormalToClass();
        // While isOneClass is true, the disabled icon is used whatever the status is.
        if (isOneClass) {
            ivVolume.setImageResource(R.drawable.hoverbtns_icon_volume_no_use);
        } else {
            // Only 0, 1 and 2 change the icon; any other value keeps the previous image.
            switch (voiceStatus) {
                case 0:
                    ivVolume.setImageResource(R.drawable.hoverbtns_icon_volume_close);
                    break;
                case 2:
                    ivVolume.setImageResource(R.drawable.hoverbtns_ic_volume_doing);
                    break;
                case 1:
                    ivVolume.setImageResource(R.drawable.hoverbtns_ic_volume_receive_doing);
                    break;
            }
        }
    }

    public void setTargetValue(float targetValue) {
        ktvTime.setTargetValue(targetValue);
    }

    private void setVolume(int volume) {
        if (isOneClass || volume <= 0 || voiceStatus == 0) return;
        // Integer arithmetic maps percent onto level 3000–5000: 50 gives 25*4000/100+3000 = 4000,
        // and 100 gives 5000. A zero or negative volume keeps the previous level.
        ivVolume.getDrawable().setLevel(volume / 2 * (7000 - 3000) / 100 + 3000);
    }

    /**
     * Assigned in initListener, before it is registered.
     */
    private OnTimeHelper.OnTimeListener mTimeListener;

    private void setMarginTop(int marginTop, View view) {
        // The view's layout params must be MarginLayoutParams, or the cast throws; only the top
        // margin is replaced.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.setMargins(marginLayoutParams.leftMargin,
                marginTop,
                marginLayoutParams.rightMargin,
                marginLayoutParams.bottomMargin);
        // Setting the params again makes the new margin take effect in the next layout pass.
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * Created as a field initializer, so it is already non-null when the constructor registers it.
     */
    private OnStuVoiceHelper.AbstractStuVoiceListener mStuVoiceListener = new OnStuVoiceHelper.AbstractStuVoiceListener() {
        @Override
        public void onVolume(int percent) {
            super.onVolume(percent);
            setVolume(percent);
        }

        @Override
        public void onStatusChange(int statusBefore) {
            super.onStatusChange(statusBefore);
            // The value named statusBefore is the one shown as the new icon status.
            setVoiceStatus(statusBefore);
        }
    };
}
