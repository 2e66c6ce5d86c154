/*
 * Shows a popup that lists the boards held by the board view model and routes its actions.
 * Choosing or deleting a board sends that board's id through the send view model. Saving draws a
 * given view into a bitmap and writes it to the camera path. One popup reference is kept: a new
 * show dismisses the old one if it is still showing.
 */
package com.xh.blackboard.simple.ui.assist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.simple.ui.SimpleBoardListPopup;
import com.xh.blackboard.simple.viewmodel.SimpleBoardSendViewModel;
import com.xh.blackboard.simple.viewmodel.SimpleBoardViewModel;
import com.xh.blackboard.simple.viewmodel.config.SimpleBlackboardConfig;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.business_module.utils.SaveImageToAlbumUtil;
import com.xh.common.base.AppManager;

import frame.toast.UnifiedToast;

import java.util.List;

/**
 * Description: 多页白板列表辅助类
 */
public class SimpleListAssist {
    /**
     * Null until the first showPageListPopup. After that it is replaced on each show.
     */
    private SimpleBoardListPopup mSimpleBoardListPopup;

    public void showPageListPopup(View anchor, View cropView) {
        // The old popup is closed before its reference is replaced, so it cannot stay visible with
        // nothing left to dismiss it.
        if (mSimpleBoardListPopup != null && mSimpleBoardListPopup.isShowing()) {
            mSimpleBoardListPopup.dismiss();
        }

        List<BlackboardBean> blackboardBeanList = SimpleBoardViewModel.getInstance().getBlackboardBeanList();
        // A null list shows a toast and creates no popup. An empty list is not caught and still
        // opens one.
        if (blackboardBeanList == null) {
            UnifiedToast.showMsg("数据错误");
            return;
        }

        mSimpleBoardListPopup = new SimpleBoardListPopup(AppManager.getAppManager().currentActivity(), blackboardBeanList, SimpleBoardViewModel.getInstance().getCurBlackboardBean());
        mSimpleBoardListPopup.setOnItemChooseListener(new SimpleBoardListPopup.OnItemChooseListener() {
            @Override
            public void onItemChoose(BlackboardBean blackboardBean) {
                // Choosing only sends the board id. Nothing here changes the local board.
                SimpleBoardSendViewModel.getInstance().sendChooseBoard(blackboardBean.getId());
            }

            @Override
            public void onSave() {
                // If cropView has no size yet, bmp is null and that null is passed on to the save
                // call.
                Bitmap bmp = getBitmapFromView(cropView);
                String shareName = SimpleBlackboardConfig.getShareName();
                SaveImageToAlbumUtil.savePicToLocal(bmp, FilePathUtil.getFullCameraPath(), shareName);
            }

            @Override
            public void onDelete(BlackboardBean blackboardBean) {
                SimpleBoardSendViewModel.getInstance().sendDeleteBoard(blackboardBean.getId());
            }
        });
        mSimpleBoardListPopup.show(anchor);
    }

    public void dismissPopup() {
        if (mSimpleBoardListPopup != null && mSimpleBoardListPopup.isShowing()) {
            mSimpleBoardListPopup.dismiss();
        }
    }

    private Bitmap getBitmapFromView(View view) {
        // Returns null for a null or unmeasured view, because Bitmap.createBitmap throws for a
        // width or height of zero.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }

        Bitmap layoutBriBitmap = Bitmap.createBitmap(
                view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas cs = new Canvas(layoutBriBitmap);
        // The canvas is filled black first, so transparent parts of the view come out black in the
        // saved image.
        cs.drawColor(Color.BLACK);
        view.draw(cs);
        return layoutBriBitmap;
    }

    public void clearAll() {
        // Acts only while showing. A popup that is created but hidden keeps its reference and is
        // not cleared.
        if (mSimpleBoardListPopup != null && mSimpleBoardListPopup.isShowing()) {
            mSimpleBoardListPopup.clearAll();
            mSimpleBoardListPopup.dismiss();
        }
    }
}
