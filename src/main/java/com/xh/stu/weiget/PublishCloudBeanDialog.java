/*
 * Shows a centered, non-cancelable dialog, 328 dp wide, where the user picks a time limit from a
 * popup list and toggles an auto-pass option before confirming publication. Confirm passes the
 * chosen values to the PublishCloudBeanObserver and closes the dialog; cancel closes it without
 * calling the observer. The time-limit popup is built lazily through PopupWindowManager, and a
 * flag keeps a second one from opening while one is shown. Any dismissal, including the
 * "student_close_fragmentdialog" event, notifies the optional OnDismissListener.
 */
package com.xh.stu.weiget;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.Arrays;
import java.util.List;

public class PublishCloudBeanDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = "PublishCloudBeanDialog";
    // 是否有弹的dialog
    private boolean isShowDialog = false;
    private TextView timeLimitTv;
    private ImageView autoPassCheckBox;
    /**
     * Read only in initView, so hideCoverDataTip must be called before the views are built to have
     * any effect.
     */
    private boolean coverTipsVisible = true;


    public interface PublishCloudBeanObserver {
        void onConfirmClick(boolean isAutoPass, long limitTime);
    }

    private PublishCloudBeanObserver mPublishCloudBeanObserver;

    public void setPublishCloudBeanObserver(PublishCloudBeanObserver publishCloudBeanObserver) {
        this.mPublishCloudBeanObserver = publishCloudBeanObserver;
    }

    public void hideCoverDataTip() {
        coverTipsVisible = false;
    }

    private PopupWindowManager mPopupWindowManager;

    private OnDismissListener mOnDismissListener;

    public interface OnDismissListener {
        public void dialogDismiss();
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void onMsgEvent(String action, Object extra) {
        super.onMsgEvent(action, extra);
        if (action.equals("student_close_fragmentdialog")) {
            dismissAllowingStateLoss();
        }
    }


    /**
     * Converts 328 dp to pixels for the current screen density, so the width keeps the same
     * physical size across devices.
     */
    @Override
    protected int getDialogWidth() {
        return DensityUtil.dp2px(328f);
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_publish_cloud_bean_dialog;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected void initView() {
        HLog.d(TAG, "initView: ");
        View sendHomeworkCancel = generateFindViewById(R.id.tv_cloud_bean_send_homework_cancel);
        View sendHomeWorkConfirm = generateFindViewById(R.id.tv_cloud_bean_send_homework_confirm);
        timeLimitTv = (TextView) generateFindViewById(R.id.tv_cloud_bean_limit_time_spinner);
        autoPassCheckBox = (ImageView) generateFindViewById(R.id.iv_cloud_bean_auto_pass);
        View autoPassView = generateFindViewById(R.id.ll_cloud_bean_auto_pass);

        // Auto-pass starts selected. In the isLianYunKeApp case the option is hidden but keeps its
        // space (INVISIBLE), and confirm always sends true.
        autoPassCheckBox.setSelected(true);
        if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
            generateFindViewById(R.id.tv_pass).setVisibility(View.INVISIBLE);
            autoPassCheckBox.setVisibility(View.INVISIBLE);
        } else {
            // Tapping the whole row, not just the icon, flips the selected state that confirm
            // later reads.
            autoPassView.setOnClickListener(view -> {
                autoPassCheckBox.setSelected(!autoPassCheckBox.isSelected());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

        sendHomeworkCancel.setOnClickListener(this);
        sendHomeWorkConfirm.setOnClickListener(this);
        timeLimitTv.setOnClickListener(this);
        View textView = generateFindViewById(R.id.tv_cloud_bean_send_homework_tip);

        textView.setVisibility(coverTipsVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cloud_bean_send_homework_cancel) {
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.tv_cloud_bean_send_homework_confirm) {
            if (mPublishCloudBeanObserver != null) {
                // Utils.getSelected turns the trimmed label text into a number, which is
                // multiplied by 60; a parsed value of 5 gives 300.
                long limit_time = Utils.getSelected(timeLimitTv.getText().toString().trim()) * 60;
                if (RoleJudgmentHelper.getInstance().isLianYunKeApp()) {
                    mPublishCloudBeanObserver.onConfirmClick(true, limit_time);
                } else {
                    mPublishCloudBeanObserver.onConfirmClick(autoPassCheckBox.isSelected(), limit_time);
                }
            }
            // Dismisses whether or not an observer is set.
            dismissAllowingStateLoss();
        } else if (v.getId() == R.id.tv_cloud_bean_limit_time_spinner) {
            String text = timeLimitTv.getText().toString().trim();
            List<String> listData = getLimitData(R.array.time_array);
            showPopupDialog(timeLimitTv, listData, text);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showPopupDialog(TextView view, List<String> listData, String text) {
        // Taps while a popup is open are ignored; the flag is cleared only by the popup's
        // onDialogDismiss callback.
        if(isShowDialog) return;
        isShowDialog = true;

        // Created on first use and reused for later popups in this dialog.
        if (mPopupWindowManager == null) mPopupWindowManager = new PopupWindowManager(getContext());
        mPopupWindowManager.getLimitPopupWindow(view, listData, text);
        // The time field stays selected while the popup is open and is deselected when an item is
        // chosen or the popup is dismissed.
        view.setSelected(true);
        mPopupWindowManager.setOnLimitItemSelectedListener(new PopupWindowManager.OnLimitItemSelectedListener() {
            @Override
            public void itemSelected(String item) {
                // The picked item becomes the label text that confirm later parses.
                view.setText(item);
                view.setSelected(false);
            }

            @Override
            public void onDialogDismiss() {
                isShowDialog = false;
                view.setSelected(false);
            }
        });
    }


    public List<String> getLimitData(int arrayRes) {
        // Arrays.asList returns a fixed-size list backed by the resource array, so callers cannot
        // add or remove items.
        return Arrays.asList(getContext().getResources().getStringArray(arrayRes));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called after the base dismissal for cancel, confirm and the close event alike.
        if (mOnDismissListener != null) mOnDismissListener.dialogDismiss();
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void netWorkChange(boolean connect, int netType) {

    }
}
