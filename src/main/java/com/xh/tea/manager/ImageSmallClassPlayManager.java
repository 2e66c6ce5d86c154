/*
 * Plays an image micro-lesson recording, downloading it first when no local copy exists.
 * playRecord checks the bean's stored local path and, if that file exists, plays it at once.
 * Otherwise it checks the URL and the network, shows a progress dialog and fetches the file over
 * FTP through downSmallClass. The download result comes back on a callback that is moved to the
 * main thread before it touches the UI, the bean or the listener. The listener stays in a field
 * until clear() is called.
 */
package com.xh.tea.manager;

import android.text.TextUtils;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.ftp.StuFtpManager;
import com.xh.microclass.RecordManager;
import com.xh.tea.bean.req.ImageRecordReqBean;

import frame.utils.FileUtil;

import java.io.File;

/**
 *  图片微课播放
 */
public class ImageSmallClassPlayManager {
    private SmallClassClickListener mSmallClassClickListener;

    public void playRecord(int position, ImageRecordReqBean.ImageSmallClassInfo bean,SmallClassClickListener smallClassClickListener) {

        // The listener is stored before the null check, so even a call with a null bean replaces
        // it.
        mSmallClassClickListener = smallClassClickListener;
        if (bean == null) return;
        final String fileUrl = bean.getFileUrl();
        String localUrl = bean.getFilePath();
        // A path that is set but whose file has since been deleted falls through to the download
        // branch.
        if (!TextUtils.isEmpty(localUrl) && new File(localUrl).exists()) {//播放本地的微课
            HLog.d("tag", "播放地址: " + localUrl);
            if (mSmallClassClickListener != null)
                mSmallClassClickListener.onSmallClassPlay(position, bean, false);
            BaseActivity currentActivity = AppManager.getAppManager().currentActivity();

            RecordManager.getInstance().previewRecord(currentActivity,localUrl);

        } else {//下载微课
            if (TextUtils.isEmpty(fileUrl)) {
                ToastUtils.showShort("文件地址异常");
                return;
            }
            // Returns early when the check reports that there is no network.
            if(NetWorkCheckHelper.getInstance().noNetWorkCheck())return;

            CommonDialogHelper.getInstance().showProgress();
            downSmallClass(bean.getFileUrl(), FilePathUtil.getImageSmallClassPath(), (isSuccess, saveFilePath, noticeStr) -> {
                ViewHandler.runOnMain(() -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    if (isSuccess) {
                        // Saving the path in the bean lets the next call for this item play the
                        // local copy without downloading it again.
                        bean.setFilePath(saveFilePath);
                        HLog.d("tag", "下载后播放地址: " + saveFilePath);
                        if (mSmallClassClickListener != null)
                           mSmallClassClickListener.onSmallClassPlay(position, bean, true);
                      BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
                        RecordManager.getInstance().previewRecord(currentActivity,saveFilePath);
                    } else {
                        ToastUtils.showShort("微课下载失败! " + noticeStr);
                    }
                });

            });
        }
    }

    private void downSmallClass(String imagePath, String destDir, OnDownResultListener resultListener) {

        String fileName = FileUtil.getFileName(imagePath);
        String suffix = FileUtil.getFileExtension(imagePath);
        // The file name is FileUtil.getFileName of the URL plus a dot and
        // FileUtil.getFileExtension of the URL, and it is placed inside destDir.
        fileName += "." + suffix;

        String saveFilePath = destDir + File.separator + fileName;
        File destFile = new File(saveFilePath);
        // An existing file counts as a finished download, so no transfer starts and the noticeStr
        // is empty.
        if (destFile.exists()) {
            if (resultListener != null) resultListener.onDownResult(true, saveFilePath, "");
            return;
        }

        StuFtpManager.getInstance().downloadFromTeacher(saveFilePath, "record", imagePath,false,
                new StuFtpManager.BaseFtpDownloadCallBack() {
                    @Override
                    public void onSuccess(String savePath) {
                        HLog.d("DownSmallClassTask", "success: savePath = " + savePath);
                        // Reports the path built here rather than the savePath the FTP callback
                        // gives, and passes it as noticeStr as well.
                        if (resultListener != null) resultListener.onDownResult(true, saveFilePath, saveFilePath);
                    }

                    @Override
                    public void onFailed(int errorCode, String resultMsg) {
                        super.onFailed(errorCode, resultMsg);
                        // On failure the path is null, and the FTP message becomes the notice
                        // shown in the failure toast.
                        if (resultListener != null) resultListener.onDownResult(false, null, resultMsg);
                    }
                });
    }

    public interface OnDownResultListener {
        void onDownResult(boolean isSuccess, String path, String noticeStr);
    }

    public interface SmallClassClickListener {
        void onSmallClassPlay(int position, ImageRecordReqBean.ImageSmallClassInfo bean,boolean isDownPlay);
    }

    /**
     * Drops the listener so that a download finishing later does not call it.
     */
    public void clear() {
        mSmallClassClickListener = null;
    }
}
