/*
 * Adds to PdfPresenter the stroke transport that the cloud-bean presenters share. Strokes are
 * written to a temporary file and uploaded, and the callback gets only the stored file's url.
 * Three layers are downloaded one after another into a fixed array. Upload errors open a retry
 * dialog that reruns the upload with the same strokes, while download errors go to the caller's
 * failure callback.
 */
package com.xh.pdf.presenter.impl;

import android.text.TextUtils;

import com.xh.common.http.HttpBaseDownload;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.util.Utils;
import com.xh.pdf.ui.impl.IPdfView;
import com.xh.pdf.utils.PdfDialogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * What the teacher's and the student's cloud-bean presenters share: strokes kept on the file
 * server, failure dialogs with a retry, and the micro-record button.
 */
public class PdfCloudBeanPresenter extends PdfPresenter {
    private static final String UPLOAD_URL = "http://fileserver.example/XHFileServer/file/upload/CA104004";
    /**
     * One dialog helper per presenter, used by the failure dialogs here and by subclasses.
     */
    protected final PdfDialogUtils mPdfDialogUtils = new PdfDialogUtils();

    public PdfCloudBeanPresenter(IPdfView pdfView) {
        super(pdfView);
    }

    protected void showFailDialog(String msg, Runnable retry) {
        showFailDialog(msg, false, retry);
    }

    protected void showFailDialog(String msg, boolean cancelable, Runnable retry) {
        mPdfDialogUtils.showRetryDialog(msg, cancelable, retry::run);
    }

    /**
     * Stores the strokes as a file on the file server; a failure offers a retry.
     */
    protected void uploadStrokes(String strokes, UpdateStrokeCallBack callBack) {
        File file;
        try {
            // createTempFile gives a new, uniquely named file in the cache on each call, so two
            // uploads do not overwrite each other; null strokes are written as an empty file.
            file = File.createTempFile("cloud_bean_strokes", ".json", Utils.getContext().getCacheDir());
            Files.write(file.toPath(), (strokes == null ? "" : strokes).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write takes the same path as a failed upload, so the user sees one retry
            // dialog either way.
            onStrokeFail(e.getMessage(), () -> uploadStrokes(strokes, callBack));
            return;
        }
        HttpBaseUpload.httpUpload(UPLOAD_URL, file.getAbsolutePath(), new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess(String requestUrl, String message, String url, String... urls) {
                // The temporary file is removed on both outcomes; a retry writes a new one.
                file.delete();
                callBack.onUpdateStrokeSuccess(url);
            }

            @Override
            public void onFailed(String requestUrl, int code, String errmsg) {
                file.delete();
                onStrokeFail(errmsg, () -> uploadStrokes(strokes, callBack));
            }
        });
    }

    private void onStrokeFail(String msg, Runnable retry) {
        // With the view detached, no dialog and no retry are offered; the callback is never called
        // on failure, so only the dialog's retry can still finish the upload.
        if (mViewIsNull()) {
            return;
        }
        mView.hideProgress();
        showFailDialog("\u7b14\u8ff9\u4fdd\u5b58\u5931\u8d25\uff1a" + msg, true, retry);
    }

    /**
     * Fetches the answer, correction and modify layers in turn.
     */
    protected void downloadStrokes(String answerUrl, String correctUrl, String modifyUrl, DownloadStrokeCallBack callBack) {
        String[] urls = {answerUrl, correctUrl, modifyUrl};
        // The shared result array is filled slot by slot as each download ends, keeping answer,
        // correction and modify in slots 0, 1 and 2.
        downloadStroke(urls, new String[3], 0, callBack);
    }

    private void downloadStroke(String[] urls, String[] strokes, int index, DownloadStrokeCallBack callBack) {
        // Reaching the end means all three slots are filled, so the callback gets them together
        // exactly once.
        if (index == urls.length) {
            callBack.onDownloadStrokeBack(strokes[0], strokes[1], strokes[2]);
            return;
        }
        // A null or empty url fills its slot with an empty string and makes no request; with all
        // three empty, the callback runs at once, on the calling thread.
        if (TextUtils.isEmpty(urls[index])) {
            strokes[index] = "";
            downloadStroke(urls, strokes, index + 1, callBack);
            return;
        }
        // Named by slot; for example, slot 1 saves to cloud_bean_download_1.json in the cache
        // directory.
        File file = new File(Utils.getContext().getCacheDir(), "cloud_bean_download_" + index + ".json");
        HttpBaseDownload.download(urls[index], file.getAbsolutePath(), true, new HttpBaseDownload.BaseDownloadCallBack() {
            @Override
            public void onSuccess(String savePath) {
                try {
                    strokes[index] = new String(Files.readAllBytes(new File(savePath).toPath()), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    // A read error ends the chain with code -1, and later layers are not fetched.
                    callBack.onDownloadFail(-1, e.getMessage());
                    return;
                }
                downloadStroke(urls, strokes, index + 1, callBack);
            }

            @Override
            public void onFailed(int code, String msg) {
                // Any failed layer ends the chain, and the layers already read are dropped.
                callBack.onDownloadFail(code, msg);
            }
        });
    }

    public void setMicroRecordVisible(boolean visible) {
        // Does nothing until the micro-record manager inherited from PdfPresenter exists.
        if (mMicroRecordCourseManager != null) {
            mMicroRecordCourseManager.show(visible);
        }
    }

    /**
     * Nothing to release at this level; the student subclass overrides this to destroy its timer.
     */
    public void onDestroy() {
    }
}
