/*
 * Shows a popup that lists the student's blackboards held by the shared StuBoardViewModel and
 * marks the current one. A picked item goes back to the view model as the new current board, with
 * its onChoose callback fired. Only one popup is kept; opening another dismisses any that is still
 * showing.
 */
package com.xh.blackboard.stu.ui.assist;

import android.view.View;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.blackboard.stu.ui.StuBoardListPopup;
import com.xh.blackboard.stu.viewmodel.StuBoardViewModel;
import com.xh.common.base.AppManager;

import frame.toast.UnifiedToast;
import frame.utils.MLog;

import java.util.List;

/**
 * 黑板列表
 */
public class StuListAssist {
    private static final String TAG = "StuListAssist";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;
    private StuBoardListPopup mStuBoardListPopup;
    /**=======================================页面列表================================================*/
    public void showPageListPopup(View view) {
        // Dismisses the earlier popup so two lists never stack, because the field is about to be
        // replaced.
        if (mStuBoardListPopup != null && mStuBoardListPopup.isShowing()) {
            mStuBoardListPopup.dismiss();
        }
        final List<BlackboardStuBean> beans = StuBoardViewModel.getInstance().getBlackboardStuBeanList();
        // The list is null before any boards arrive and after the view model's clearAll, so an
        // error toast is shown instead of the popup.
        if (beans == null) {
            UnifiedToast.showMsg("数据错误");
            return;
        }
        mStuBoardListPopup = new StuBoardListPopup(AppManager.getAppManager().currentActivity(), beans, StuBoardViewModel.getInstance().getCurBlackboardStuBean ());
        mStuBoardListPopup.setOnItemChooseListener(blackboardBean -> {
            MLog.d(PARENT_TAG, TAG, "showPageListPopup: blackboardBean: " + blackboardBean);
            // Passing true makes the view model call its OnStuBlackboardGetListener.onChoose with
            // the whole list and the picked board.
            StuBoardViewModel.getInstance().chooseBlackboard(blackboardBean,true);
        });
        mStuBoardListPopup.show(view);
    }

    /**
     * Only closes the popup; the field keeps its reference until the next showPageListPopup
     * replaces it.
     */
    public void clearAll() {
        if (mStuBoardListPopup != null && mStuBoardListPopup.isShowing()) {
            mStuBoardListPopup.dismiss();
        }
    }
}
