/*
 * Shows a toggling popup menu below an anchor view. Its quit entry reports onClose, and in two app
 * roles an extra end-class entry reports onEndClass. The popup lives in one static field: a second
 * show call while it is open only dismisses it. Its dismiss listener reports onDismiss and clears
 * the field, so the next show builds a fresh popup. When the context is a BaseActivity, a back
 * interceptor is registered that consumes the back press by dismissing the open popup.
 */
package com.xh.business_module.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.xhcore.common.util.DensityUtil;

public class QuitSynMenu {

    private static PopupWindow popupWindow;

    public interface Listener {
        void onClose();

        void onEndClass();

        void onDismiss();
    }

    /**
     * Returns early when the popup is open, so the same trigger both opens and closes the menu.
     */
    public static void show(final Context context, View view, Listener listener) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        popupWindow = new PopupWindow(context);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.layout_quit_syn, null);
        TextView tvQuit = contentView.findViewById(R.id.tvQuit);
        // PopupWindow.dismiss runs the dismiss listener at once, so the caller gets onDismiss
        // before onClose.
        tvQuit.setOnClickListener(v -> {
            popupWindow.dismiss();
            if (listener != null) {
                listener.onClose();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TextView tvEndClass = contentView.findViewById(R.id.tv_end_class);
        // In these two roles the quit entry is relabelled "back to desktop" and the end-class
        // entry is shown. In other roles tvEndClass keeps its visibility from the layout.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() || RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            tvQuit.setText("返回桌面");
            tvEndClass.setVisibility(View.VISIBLE);
            tvEndClass.setOnClickListener(v -> {
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onEndClass();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        popupWindow.setOnDismissListener(() -> {
            if (listener != null) {
                listener.onDismiss();
            }
            // Clearing the field makes the next show call create a new popup instead of being
            // taken as a toggle.
            popupWindow = null;
        });
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).addBackInterpolator(() -> {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            });
        }
        popupWindow.setWidth(DensityUtil.dp2px(206));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(null);
            // Drops the menu below the anchor, shifted 20dp to the left.
            popupWindow.showAsDropDown(view, -DensityUtil.dp2px(20), 0);
    }
}
