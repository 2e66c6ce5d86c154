/*
 * Shows the teacher's board-list popup and routes its actions. Choosing or deleting a board goes
 * to TeaBoardViewModel. Saving draws cropView into a bitmap with a black background and stores it
 * as a JPEG, named by the current time, in the camera folder. Each call builds a new popup and
 * replaces any popup already on screen.
 */
package com.xh.blackboard.tea.ui.assist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.tea.ui.TeaBoardListPopup;
import com.xh.blackboard.tea.viewmodel.TeaBoardViewModel;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.utils.SaveImageToAlbumUtil;
import com.xh.common.base.AppManager;

import frame.toast.UnifiedToast;

import java.util.List;

/**
 * Description: 多页白板列表辅助类（老师端）
 */
public class TeaListAssist {
    /**
     * Only the latest popup is kept; a popup still showing is dismissed before it is replaced.
     */
    private TeaBoardListPopup mTeaBoardListPopup;

    public void showPageListPopup(View anchor, View cropView) {
        if (mTeaBoardListPopup != null && mTeaBoardListPopup.isShowing()) {
            mTeaBoardListPopup.dismiss();
        }

        List<BlackboardBean> blackboardBeanList = TeaBoardViewModel.getInstance().getBlackboardBeanList();
        // A null list shows an error toast and opens no popup; an empty list still opens it.
        if (blackboardBeanList == null) {
            UnifiedToast.showMsg("数据错误");
            return;
        }

        mTeaBoardListPopup = new TeaBoardListPopup(AppManager.getAppManager().currentActivity(), blackboardBeanList, TeaBoardViewModel.getInstance().getCurBlackboardBean());
        mTeaBoardListPopup.setOnItemChooseListener(new TeaBoardListPopup.OnItemChooseListener() {
            @Override
            public void onItemChoose(BlackboardBean blackboardBean) {
                TeaBoardViewModel.getInstance().chooseBlackboard(blackboardBean);
            }

            @Override
            public void onSave() {
                Bitmap bmp = getBitmapFromView(cropView);
                // The name comes from the current milliseconds, so saves made in different
                // milliseconds write separate files.
                String shareName = "blackboard_" + System.currentTimeMillis() + ".jpg";
                SaveImageToAlbumUtil.savePicToLocal(bmp, FilePathUtil.getFullCameraPath(), shareName);
            }

            @Override
            public void onDelete(BlackboardBean blackboardBean) {
                TeaBoardViewModel.getInstance().deleteBlackboard(blackboardBean);
            }
        });
        mTeaBoardListPopup.show(anchor);
    }

    public void dismissPopup() {
        if (mTeaBoardListPopup != null && mTeaBoardListPopup.isShowing()) {
            mTeaBoardListPopup.dismiss();
        }
    }

    /**
     * Returns null for a null view or one with no size yet. Otherwise it fills the bitmap with
     * black first, so transparent parts of the view come out black, then draws the view on top at
     * its current size.
     */
    private Bitmap getBitmapFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }

        Bitmap layoutBriBitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas cs = new Canvas(layoutBriBitmap);
        cs.drawColor(Color.BLACK);
        view.draw(cs);
        return layoutBriBitmap;
    }

    /**
     * Clears the popup's own data and closes it, but only while it is showing.
     */
    public void clearAll() {
        if (mTeaBoardListPopup != null && mTeaBoardListPopup.isShowing()) {
            mTeaBoardListPopup.clearAll();
            mTeaBoardListPopup.dismiss();
        }
    }
}
