/*
 * A full-window popup for the teacher that lists the pages, keeps the chosen one checked, and
 * offers delete and save. Choosing a row checks it, reports it through OnItemChooseListener and
 * closes the popup 100 ms later. Delete asks for confirmation, lets the listener delete the chosen
 * page, then reads the new current page and list from TeaBoardViewModel and rebuilds the rows.
 * Save is only passed on to the listener, and the popup stays open. clearAll dismisses a confirm
 * dialog that is still showing.
 */
package com.xh.blackboard.tea.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.blackboard.R;
import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.tea.viewmodel.TeaBoardViewModel;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TeaBoardListPopup extends PopupWindow {
    private static final String TAG = "TeaBoardListPopup";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    private View contentView;

    private View viewBg;
    private LinearLayout llMain;
    private TextView tvDelete;
    private TextView tvSave;

    private int offsetX;
    private int offsetY;

    private ConfirmDialog mConfirmDialog;

    private OnItemChooseListener onItemChooseListener;
    private List<TeaBoardListItemLayout> mTeaBoardListItemLayoutList;
    /**
     * The page of the checked row; setChecked updates it, so delete targets the page checked last.
     */
    private BlackboardBean chooseBlackboard;


    public TeaBoardListPopup(BaseActivity activity, List<BlackboardBean> dataList, BlackboardBean chooseBlackboard) {
        super();

        contentView = LayoutInflater.from(activity).inflate(R.layout.blackboard_tea_board_list_popup, null);
        this.chooseBlackboard = chooseBlackboard;

        setContentView(contentView);
        //offset
        offsetX = (int) activity.getResources().getDimension(R.dimen.dp_12);
        offsetY = (int) activity.getResources().getDimension(R.dimen.dp_12);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setClippingEnabled(false);

        findView();
        initView(activity);
        // The rows are built before the button listeners are set, and the chosen page is checked
        // at the end of initDataView.
        initDataView(activity, dataList);
        initListener();
    }


    public void show(View view) {
        showAtLocation(view, Gravity.TOP | Gravity.START, 0, 0);
    }

    public void clearAll() {
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
    }

    private void findView() {
        viewBg = contentView.findViewById(R.id.view_bg);
        llMain = contentView.findViewById(R.id.ll_main);
        tvDelete = contentView.findViewById(R.id.tv_delete);
        tvSave = contentView.findViewById(R.id.tv_save);
    }

    private void initView(Activity activity) {

    }

    private void initListener() {
        // Background taps close the popup unless the quick-click check catches them.
        viewBg.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvDelete.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                showDeleteDialog();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvSave.setOnClickListener(v -> {
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                if (onItemChooseListener != null) {
                    // Saving does not close the popup.
                    onItemChooseListener.onSave();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
    }

    private void showDeleteDialog() {
        // An open dialog is closed first so only one confirm dialog shows at a time.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
        // The dialog is attached to whichever activity AppManager reports as current.
        mConfirmDialog = new ConfirmDialog(AppManager.getAppManager().currentActivity());
        mConfirmDialog.setDialogListener(new IDialogListener() {
            @Override
            public void onConfirm(String... value) {
                super.onConfirm(value);
                // Deletion runs only from the confirm button.
                deleteChooseBlackboard();
            }
        });
        mConfirmDialog.setTitle("确认删除该页黑板")
                .setConfirm("确认")
                .setCancel("取消")
                .toShow();
    }

    private void deleteChooseBlackboard() {
        if (onItemChooseListener != null) {
            // The listener runs first, so the current page and list read next from
            // TeaBoardViewModel reflect whatever it removed.
            onItemChooseListener.onDelete(chooseBlackboard);
            chooseBlackboard = TeaBoardViewModel.getInstance().getCurBlackboardBean();
            // The old rows are removed because initDataView builds all the rows again into llMain.
            llMain.removeAllViews();
            initDataView(AppManager.getAppManager().currentActivity(), TeaBoardViewModel.getInstance().getBlackboardBeanList());
        }
    }

    private void initDataView(BaseActivity activity, List<BlackboardBean> dataList) {
        // A new list each time, so setChecked walks only the rows built last.
        mTeaBoardListItemLayoutList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            BlackboardBean bean = dataList.get(i);
            TeaBoardListItemLayout mTeaBoardListItemLayout = new TeaBoardListItemLayout(activity, llMain, i, bean);
            mTeaBoardListItemLayoutList.add(mTeaBoardListItemLayout);

            mTeaBoardListItemLayout.getContentView().setOnClickListener(v -> {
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

    private void setChecked(BlackboardBean chooseBlackboard) {
        this.chooseBlackboard = chooseBlackboard;

        if (mTeaBoardListItemLayoutList != null) {
            for (TeaBoardListItemLayout layout : mTeaBoardListItemLayoutList) {
                // Rows are matched by reference; a page not in the list leaves every row
                // unchecked.
                layout.setChecked(layout.getBlackboardBean() == chooseBlackboard);
            }
        }
    }

    public void setOnItemChooseListener(OnItemChooseListener onItemChooseListener) {
        this.onItemChooseListener = onItemChooseListener;
    }

    public interface OnItemChooseListener {
        void onItemChoose(BlackboardBean bean);

        void onDelete(BlackboardBean bean);

        void onSave();
    }


}
