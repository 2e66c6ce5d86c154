/*
 * Looks up the task's material record and finds each image whose remark or draft handwriting has
 * an online URL but no local file. It downloads each of them to a per-material path, writes the
 * local path onto the image entity and updates it in the database. A counter shared by all
 * callbacks counts finished downloads, failed or not, and the last one sends the completion
 * message with the taskId. When nothing needs downloading, no message is sent.
 */
package com.xh.stu.manager;

import android.text.TextUtils;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.MaterialInfoDetailEntityDaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开任务时检查材料图片上老师的在线笔迹(批注、草稿)是否已下载到本地，缺的下载完后发
 * "online_handwriting_download_complete"(taskId)，页面据此刷新材料
 */
public class CheckTaskMaterialManager {
    private static final String TAG = "CheckTaskMaterialManager";

    public static void checkMaterial(String taskId) {
        MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(taskId);
        if (materialInfoEntity == null || materialInfoEntity.getImages() == null) {
            return;
        }
        // Each entry pairs an image with true for the remark handwriting or false for the draft,
        // so one image can appear twice.
        List<Object[]> downloads = new ArrayList<>();
        for (MaterialInfoDetailEntity image : materialInfoEntity.getImages()) {
            if (needDownload(image.getImgHandwriting(), image.getImgHandwritingLocal())) {
                downloads.add(new Object[]{image, true});
            }
            if (needDownload(image.getDraftHandwriting(), image.getDraftHandwritingLocal())) {
                downloads.add(new Object[]{image, false});
            }
        }
        // A one-element array lets the anonymous callbacks decrement one shared count. It is set
        // to the full total before any download starts, so an early finish cannot reach zero too
        // soon.
        int[] leftCount = {downloads.size()};
        for (Object[] download : downloads) {
            MaterialInfoDetailEntity image = (MaterialInfoDetailEntity) download[0];
            boolean isRemark = (boolean) download[1];
            String url = isRemark ? image.getImgHandwriting() : image.getDraftHandwriting();
            // The folder name depends on the handwriting kind, and the URL index keeps images of
            // the same material apart.
            String localPath = FilePathUtil.getTeacherLocalImageStrokePath(image.getMaterialId(), isRemark ? "remark_strokes_online" : "paper_strokes_online", image.getUrlIndex());
            DownloadFileManager.getInstance().downloadFile(url, localPath, new DownloadFileManager.DownloadFileObserver() {
                @Override
                public void onDownloadProgress(int progress) {
                }

                @Override
                public void onStartDownload(boolean isUseResumeFile) {
                }

                @Override
                public void onDownloadSuccess(String localFilePath, Object[] args) {
                    if (isRemark) {
                        image.setImgHandwritingLocal(localFilePath);
                    } else {
                        image.setDraftHandwritingLocal(localFilePath);
                    }
                    // Storing the path in the database makes needDownload return false for this
                    // item next time while the file exists.
                    MaterialInfoDetailEntityDaoHelper.newInstance().update(image);
                    downloadEnd(taskId, leftCount);
                }

                @Override
                public void onDownloadFailed(int code, String msg) {
                    HLog.d(TAG, "材料笔迹下载失败 url=" + url + " code=" + code + " msg=" + msg);
                    // Failures count down too, so the message still goes out after the last
                    // attempt; a failed item is retried on the next check.
                    downloadEnd(taskId, leftCount);
                }
            });
        }
    }

    private static boolean needDownload(String onlineUrl, String localPath) {
        // Example: a set URL with a recorded local path whose file was deleted returns true; an
        // empty URL returns false whatever the local state.
        return !TextUtils.isEmpty(onlineUrl) && (TextUtils.isEmpty(localPath) || !FileUtil.isFileExist(localPath));
    }

    private static void downloadEnd(String taskId, int[] leftCount) {
        // Only the callback that brings the count exactly to zero sends the message.
        if (--leftCount[0] == 0) {
            ContextMessage.sendMsg("online_handwriting_download_complete", taskId);
        }
    }
}
