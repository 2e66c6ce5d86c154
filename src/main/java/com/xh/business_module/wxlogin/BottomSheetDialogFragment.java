/*
 * Bottom dialog offering a choice between two app modes. Tapping either icon records the choice in
 * RoleJudgmentHelper, forwards the click to an optional listener, dismisses the dialog and reports
 * the click to Sensors analytics. onResume lays out the window at full width and 70 percent of
 * screen height, pinned to the bottom over a transparent background. setCancelable(false) is
 * applied last, so back presses and outside taps do not close it.
 */
package com.xh.business_module.wxlogin;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.clientrole.RoleJudgmentHelper;

import frame.utils.ScreenUtil;

public class BottomSheetDialogFragment extends BaseDialogFragment {
    public View.OnClickListener clickListener;

    public static final String VERSION_TAG = "version_tag";

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_dialog_version_layout;
    }

    @Override
    protected void initView() {
        // The role is set before clickListener runs, so the listener already sees the new mode;
        // simple_icon sets it true and standard_icon below sets it false.
        mRootView.findViewById(R.id.simple_icon).setOnClickListener(v -> {
            RoleJudgmentHelper.getInstance().setSimpleApp(true);
            if (clickListener != null)
                clickListener.onClick(v);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mRootView.findViewById(R.id.standard_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoleJudgmentHelper.getInstance().setSimpleApp(false);
                if (clickListener != null)
                    clickListener.onClick(v);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netType) {

    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null) {
            // Taken from the base class, but setCancelable(false) below still keeps outside taps
            // from cancelling, because a non-cancelable dialog ignores them.
            getDialog().setCanceledOnTouchOutside(getOnCancelTouchOutside());
            Window window = getDialog().getWindow();
            if (window != null) {
                // 0x00000000 is fully transparent, so only the inflated layout is drawn.
                window.setBackgroundDrawable(new ColorDrawable(0x00000000));
                // 0 and -1 act as "not set" values for animation and gravity; this class overrides
                // both, so both are applied.
                if (getWindowAnimations() != 0) {
                    window.getAttributes().windowAnimations = getWindowAnimations();
                }
                if (getDialogGravity() != -1) {
                    window.setGravity(getDialogGravity());
                }
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                // Height is 70 percent of the screen: for example, 1920 px gives 1344 px. Width
                // fills the screen.
                params.height = (int) (ScreenUtil.getScreenHeight(getContext()) * 0.7);
                window.setLayout(params.width, params.height);
                window.setAttributes(params);
            }
        }
        // Runs on every resume after the window setup, so this dialog closes through an icon tap
        // rather than through back or outside taps.
        setCancelable(getOnCancelEnable());
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    /**
     * Optional; when it is unset, the icons still record the role and dismiss the dialog.
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public interface onClickListener extends View.OnClickListener {

    }
}
