/*
 * Centred dialog shown when signing time has ended. It inflates its layout resource, starts the
 * LvCircularZoom animation as soon as the view is initialised, takes its width and height from
 * dimension resources, and has no header.
 */
package com.xh.sign.stu.ui;

import android.view.Gravity;

import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.Utils;
import com.xh.sign.common.widget.LvCircularZoom;
import com.xh.sign_module_new.R;

/**
 * 签到时间结束弹窗
 *
*/

public class StuSignTimeEndDialog extends BaseDialogFragment {
    @Override
    protected int getRootViewLayout() {
        return R.layout.sign_camera_stu_end_sign_layout;
    }

    @Override
    protected void initView() {
        LvCircularZoom circularZoom = generateFindViewById(R.id.lv_circular_zoom);
        circularZoom.startAnim();
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_348);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_134);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    /**
     * Both cancel options return false for this dialog.
     */
    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    /**
     * Left empty, so connectivity changes do not alter the dialog.
     */
    @Override
    protected void netWorkChange(boolean isConnected, int networkChangeType) {

    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }
}
