/*
 * Screenshots a view and uploads temporary answer files. A screenshot first runs the thumbnail
 * upload through SaveThumbAndUploadManager; only after that succeeds is the view bitmap saved
 * locally, and both paths go to the view. A failed thumbnail gets exactly one retry after one
 * second. The progress dialog opened at the start is hidden on each final outcome. Uploads gather
 * only files that exist, tagged by kind, and start the upload service, or show a toast when there
 * is nothing to send. detach releases both shared helpers.
 */
package com.xh.simple.stu.presenter.impl;

import android.view.View;

import com.xh.comm.bean.SimpleUploadTempFileBean;
import com.xh.comm.manager.SaveThumbAndUploadManager;
import com.xh.comm.manager.UploadTempFileService;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.simple.stu.presenter.ISimpleHandwritingPresenter;
import com.xh.simple.stu.ui.ISimpleHandwritingView;
import com.xh.stu.bean.other.StudentTempImageBean;
import com.xh.stu.observer.IScreenshotAndParseWebpResultObserver;
import com.xh.xhcore.common.base.XhBasePresenter;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class SimpleHandwritingPresenter extends XhBasePresenter<ISimpleHandwritingView> implements ISimpleHandwritingPresenter {

    @Override
    public void screenshotView(View pptView) {
        CommonDialogHelper.getInstance().showProgress(false);
        // Starts with isFirst true, which allows one retry.
        screenshotView(true, pptView);
    }

    /**
     * 截图失败后重试，但是要控制重试的次数
     */
    private void screenshotView(boolean isFirst, final View thumbnailView) {
        SaveThumbAndUploadManager.getInstance().executeThumbnail(thumbnailView, true, new SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver() {
            @Override
            public void onExecuteSuccess(final String thumbnailUrl) {
                // The local bitmap is saved only after the thumbnail upload has succeeded, so the
                // view always receives the uploaded URL together with the local path.
                ScreenshotViewUtil.getInstance().saveViewBitmap(thumbnailView, new IScreenshotAndParseWebpResultObserver() {

                    @Override
                    public void onSuccessResult(String localUrl) {
                        if (mView != null) {
                            mView.submitAnswerScreenShot(thumbnailUrl, localUrl);
                        }

                        // The dialog is hidden after either the success or the failure report, so
                        // neither local-save outcome leaves it open.
                        CommonDialogHelper.getInstance().hideProgress();
                    }


                    @Override
                    public void onFailedResult(String localUrl) {
                        if (mView != null) {
                            mView.screenShotAnswerFailed(localUrl);
                        }

                        CommonDialogHelper.getInstance().hideProgress();
                    }
                });
            }

            @Override
            public void onExecuteFail(int resultCode, String resultDesc) {
                // The retry passes false, so a second failure ends the attempt with the dialog
                // hidden and the error text shown in a toast.
                if (isFirst) {
                    // Waits 1000 ms on the main thread before the single retry.
                    ViewHandler.runOnMainDelayed(() -> {
                        screenshotView(false, thumbnailView);
                    }, 1000L);
                } else {
                    CommonDialogHelper.getInstance().hideProgress();
                    ToastUtils.showShort(resultDesc);
                }
            }
        });
    }

    @Override
    public void uploadImageFileAndKeyboardFile(String localPath, List<StudentTempImageBean> imageList, String keyboardData, String handwritingData) {

        ArrayList<SimpleUploadTempFileBean> tempFileList = new ArrayList<>();

        // Each kind is added only if its file exists. The first argument is 0 for handwriting, 1
        // for keyboard and 2 for images.
        if (FileUtil.isFileExist(handwritingData)) {
            tempFileList.add(new SimpleUploadTempFileBean(0, 1, handwritingData));
        }

        if (FileUtil.isFileExist(keyboardData)) {
            tempFileList.add(new SimpleUploadTempFileBean(1, 1, keyboardData));
        }

        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                StudentTempImageBean tempImageBean = imageList.get(i);
                String tempImagePath = tempImageBean.getTempImagePath();
                if (FileUtil.isFileExist(tempImagePath)) {
                    // The image index i comes from the full list, so if image 1 of 0..2 is
                    // missing, the entries keep indices 0 and 2 with their own position and size.
                    tempFileList.add(new SimpleUploadTempFileBean(2, i,
                            tempImageBean.getLeft(), tempImageBean.getTop(),
                            tempImageBean.getWidth(), tempImageBean.getHeight(), tempImagePath));
                }
            }
        }

        // The service starts only when at least one file was collected; otherwise the user is
        // asked to complete the content before submitting.
        if (tempFileList.size() > 0) {
            UploadTempFileService.startUploadAction(localPath, tempFileList);
        } else {
            ToastUtils.showShort("调整的内容为空，请完成后提交！");
        }

    }

    @Override
    public void detach() {
        super.detach();
        // These are singletons, so the observer and utility are released here to stop later
        // callbacks from reaching this detached presenter.
        SaveThumbAndUploadManager.getInstance().removeObserver();
        ScreenshotViewUtil.getInstance().destroyUtil();
    }
}
