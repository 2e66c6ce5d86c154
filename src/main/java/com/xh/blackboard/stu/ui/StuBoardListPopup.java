/*
 * Builds one row per page and keeps the row of the chosen page checked. A tap on a row checks it,
 * reports the page to the OnItemChooseListener and closes the popup shortly after. A tap on the
 * background closes it with no choice. Pages are matched by reference, so a chosen page that is
 * not in the list leaves every row unchecked.
 */
package com.xh.blackboard.stu.ui;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.blackboard.R;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.blackboard.tea.ui.TeaBoardListItemLayout;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen popup listing the blackboard pages the student can look at; the page shown is
 * checked, tapping another one shows it.
 */
public class StuBoardListPopup extends PopupWindow {
    private final List<TeaBoardListItemLayout> itemLayoutList = new ArrayList<>();
    private OnItemChooseListener onItemChooseListener;

    public StuBoardListPopup(BaseActivity activity, List<BlackboardStuBean> dataList, BlackboardStuBean chooseBlackboard) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.blackboard_stu_board_list_popup, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        // With clipping off the full-size window may extend beyond the screen bounds.
        setClippingEnabled(false);
        contentView.findViewById(R.id.view_bg).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        LinearLayout llMain = contentView.findViewById(R.id.ll_main);
        for (int i = 0; i < dataList.size(); i++) {
            BlackboardStuBean bean = dataList.get(i);
            TeaBoardListItemLayout itemLayout = new TeaBoardListItemLayout(activity, llMain, i, bean);
            itemLayoutList.add(itemLayout);
            // Each listener captures its own bean; fast repeated taps are ignored by the
            // quick-click check, while the tracking call still runs.
            itemLayout.getContentView().setOnClickListener(v -> {
                if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    setChecked(bean);
                    if (onItemChooseListener != null) {
                        onItemChooseListener.onItemChoose(bean);
                    }
                    // The popup closes 100 ms after the row was checked and the choice reported.
                    Utils.sHandler.postDelayed(this::dismiss, 100);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        setChecked(chooseBlackboard);
    }

    public void show(View view) {
        showAtLocation(view, Gravity.TOP | Gravity.START, 0, 0);
    }

    private void setChecked(BlackboardStuBean chooseBlackboard) {
        for (TeaBoardListItemLayout layout : itemLayoutList) {
            layout.setChecked(layout.getBlackboardBean() == chooseBlackboard);
        }
    }

    public void setOnItemChooseListener(OnItemChooseListener onItemChooseListener) {
        this.onItemChooseListener = onItemChooseListener;
    }

    public interface OnItemChooseListener {
        void onItemChoose(BlackboardStuBean blackboardBean);
    }
}
