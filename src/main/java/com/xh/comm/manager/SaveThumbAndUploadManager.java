/*
 * Renders a laid-out View to a bitmap and saves it as a WebP file, optionally uploading it, then
 * reports either the local path or the remote URL to one observer. executeThumbnail checks the
 * view and converts through ConvertWebpTools. On success it either reports the file path or hands
 * it to uploadThumbnail, which uses UploadFileManager.singleUpload. The observer lives in a field
 * shared by all calls, and removeObserver clears it so that later callbacks are dropped.
 */
package com.xh.comm.manager;

import android.graphics.Bitmap;
import android.view.View;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.utils.SimpleImageUtils;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.log.HLog;

import java.util.List;

public class SaveThumbAndUploadManager {

    private static final String TAG = "SaveThumbAndUploadManager";

    /**
     * Set on each executeThumbnail call, so a newer call replaces it for callbacks still pending
     * from an older one.
     */
    private ISaveThumbAndUploadResultObserver mResultObserver;

    private static SaveThumbAndUploadManager instance;

    private SaveThumbAndUploadManager() {

    }

    public static SaveThumbAndUploadManager getInstance() {
        if (instance == null) {
            instance = new SaveThumbAndUploadManager();
        }
        return instance;
    }

    public interface ISaveThumbAndUploadResultObserver {
        void onExecuteSuccess(String thumbnailRemoteUrl);

        void onExecuteFail(int errorCode, String errorMsg);
    }

    /**
     * A null view, or one whose width or height is 0 (for example not yet laid out), fails at once
     * with error code 0. Otherwise the bitmap is converted at quality 100 to a time-based .webp
     * path. onExecuteSuccess then gets the local path when isUpload is false and the remote URL
     * when it is true.
     */
    public void executeThumbnail(View targetView, boolean isUpload, ISaveThumbAndUploadResultObserver resultObserver) {
        this.mResultObserver = resultObserver;
        if (targetView == null) {
            HLog.d(TAG, "executeThumbnail: view = null");
            if (mResultObserver != null) {
                mResultObserver.onExecuteFail(0, "生成缩略图失败,请稍后再试...");
            }
            return;
        }
        HLog.d(TAG, "executeThumbnail: view.getWidth()=" + targetView.getWidth() + " view.getHeight()=" + targetView.getHeight());
        if (targetView.getWidth() > 0 && targetView.getHeight() > 0) {
            Bitmap sourceBitmap = SimpleImageUtils.getViewThumbnail(targetView);
            String targetSavePath = FilePathUtil.getFilePathWithTime(0, ".webp");
            ConvertWebpTools.getInstance().convertToWebp(sourceBitmap, 100, targetSavePath, new ConvertWebpTools.IConverListener() {
                @Override
                public void beginConvert() {

                }

                @Override
                public void endConvert(String outPath) {
                    HLog.d(TAG, "本地缩略图生成成功 endConvert: outPath=" + outPath);
                    if (isUpload) {
                        uploadThumbnail(outPath);
                    } else {
                        if (mResultObserver != null) {
                            mResultObserver.onExecuteSuccess(outPath);
                        }
                    }
                }

                @Override
                public void convertError(String errorResult) {
                    if (mResultObserver != null) {
                        mResultObserver.onExecuteFail(0, errorResult);
                    }
                }
            });
        } else {
            if (mResultObserver != null) {
                mResultObserver.onExecuteFail(0, "生成缩略图失败,请稍后再试！");
            }
        }
    }

    /**
     * The local WebP is deleted after a successful upload because the last argument is true; on
     * failure it stays. singleUpload wraps its single URL in a one-element list, so urls.get(0) is
     * the uploaded file's address.
     */
    private void uploadThumbnail(String localFilePath) {
        UploadFileManager.getInstance().singleUpload(localFilePath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> urls) {
                HLog.d(TAG, "缩略图上传成功 onBatchSuccessCallBack: outPath=" + urls.get(0));
                if (mResultObserver != null) {
                    mResultObserver.onExecuteSuccess(urls.get(0));
                }
            }

            @Override
            public void onFailedCallBack(String requestUrl, int errorCode, String errorMsg) {
                if (mResultObserver != null) {
                    mResultObserver.onExecuteFail(errorCode, errorMsg);
                }
            }
        }, true);
    }

    /**
     * Pending conversion and upload callbacks check this field for null, so after this call they
     * report to nobody.
     */
    public void removeObserver() {
        this.mResultObserver = null;
    }
}
