/*
 * Shared instance that shows a progress dialog plus a short toast naming the switch direction and
 * the step out of 3. It hides the dialog again when done.
 */
package com.xh.schoolmodel;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;

/**
 * 校内/校外模式切换的进度：切换中显示等待框和当前步骤（共 3 步）
 */
public class SchoolModelStepManager {

    private static final SchoolModelStepManager instance = new SchoolModelStepManager();

    public static SchoolModelStepManager getInstance() {
        return instance;
    }

    public void showStepDialog(boolean toSchool, int step) {
        CommonDialogHelper.getInstance().showProgress(false);
        // With toSchool true and step 2, the toast shows the in-school mode text followed by 2/3.
        ToastUtils.showShort((toSchool ? "切换校内模式 " : "切换校外模式 ") + step + "/3");
    }

    /**
     * hideStepDialog and clearAll both only hide the progress dialog; a toast already shown runs
     * out by itself.
     */
    public void hideStepDialog(boolean toSchool) {
        CommonDialogHelper.getInstance().hideProgress();
    }

    public void clearAll() {
        CommonDialogHelper.getInstance().hideProgress();
    }
}
