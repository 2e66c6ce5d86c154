/*
 * Downloads one recorded micro-class file into a local folder and reports the outcome through
 * OnDownResultListener. The local name comes from the file URL, and a file already at that path
 * counts as downloaded, so the FTP download runs only when the file is missing. On success the
 * SmallClass gets its local path set before the listener hears of it.
 */
package com.xh.question.viewmodel.task;

import android.util.Log;

import com.xh.ftp.StuFtpManager;
import com.xh.question.data.bean.QuesStuNote;

import frame.utils.FileUtil;

import java.io.File;

/**
 * 下载录微课
 */
public class DownSmallClassTask {
    /**
     * 下载录微课
     *
     * @param savePath       保存目录
     * @param downSmallClass 待下载的录微课
     */
    public static void downSmallClass(QuesStuNote quesStuNote, QuesStuNote.SmallClass downSmallClass,
                                      String savePath, OnDownResultListener resultListener) {
        String netUrl = downSmallClass.getFileUrl();
        // Example: if getFileName gives "a" and getFileExtension gives "mp4", the file is saved as
        // savePath/a.mp4. The same URL always maps to the same local file, which is what the
        // existence check below relies on.
        String saveName = FileUtil.getFileName(netUrl) + "." + FileUtil.getFileExtension(netUrl);
        String saveFilePath = savePath + File.separator + saveName;
        File file = new File(saveFilePath);
        if (file.exists()) {//文件已存在，直接返回，不执行下载
            downSmallClass.setFilePath(saveFilePath);
            if (resultListener != null) {
                resultListener.onDownResult(true, quesStuNote, downSmallClass, "");
            }
            return;
        }
        StuFtpManager.getInstance().downloadFromTeacher(saveFilePath, "record", netUrl, false,
                new StuFtpManager.BaseFtpDownloadCallBack() {
                    @Override
                    public void onSuccess(String path) {
                        Log.d("DownSmallClassTask", "success: savePath = " + path);
                        if (resultListener != null) {
                            downSmallClass.setFilePath(saveFilePath);
                            resultListener.onDownResult(true, quesStuNote, downSmallClass, "下载录微课成功");
                        }
                    }

                    @Override
                    public void onFailed(int retCode, String retMsg) {
                        // On failure the SmallClass path is left unchanged and the listener gets
                        // the FTP message.
                        super.onFailed(retCode, retMsg);
                        if (resultListener != null) {
                            resultListener.onDownResult(false, quesStuNote, downSmallClass, retMsg);
                        }
                    }
                });
    }

    public static void clearAll() {

    }

    public interface OnDownResultListener {
        void onDownResult(boolean success, QuesStuNote quesStuNote, QuesStuNote.SmallClass downSmallClass,
                          String msg);
    }
}
