/*
 * Collects one download for each page stroke file and each pasted picture that has a url, then
 * starts them all and reports to the listener once. Each callback writes its saved path back into
 * its bean and counts down a shared counter. A shared flag lets only the first failure report, and
 * success is reported when the count reaches zero with no failure. Pages and pictures without a
 * url are skipped, so a list with none reports success at once with an empty message.
 */
package com.xh.note.viewmodel.task;

import android.text.TextUtils;

import com.xh.common.http.HttpBaseDownload;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.notestu.viewmodel.config.NoteConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads the strokes and pictures of pages synced from another device into the notebook's
 * files; the listener hears once, when all are done or the first fails.
 */
public class DownloadNoteTask {

    public static void startDownload(List<NoteBean> noteBeanList, OnDownloadListener listener) {
        List<Runnable> downloads = new ArrayList<>();
        AtomicInteger left = new AtomicInteger();
        boolean[] failed = new boolean[1];
        for (NoteBean noteBean : noteBeanList) {
            if (!TextUtils.isEmpty(noteBean.getPaintUrl())) {
                String path = NoteConfig.getPaintPath(noteBean.getUniqueTag());
                downloads.add(() -> HttpBaseDownload.download(noteBean.getPaintUrl(), path, false,
                        callBack(left, failed, listener, () -> noteBean.setPaintPath(path))));
            }
            if (noteBean.getNoteImgBeanList() != null) {
                for (NoteImgBean imgBean : noteBean.getNoteImgBeanList()) {
                    if (!TextUtils.isEmpty(imgBean.getImgUrl())) {
                        // Pictures go under the page's image folder, named by position: page tag a
                        // with position 2 gives .../img/a/2.webp.
                        String path = NoteConfig.getSaveImgDir(noteBean.getUniqueTag()) + File.separator + imgBean.getPosition() + ".webp";
                        downloads.add(() -> HttpBaseDownload.download(imgBean.getImgUrl(), path, false,
                                callBack(left, failed, listener, () -> imgBean.setImgPath(path))));
                    }
                }
            }
        }
        if (downloads.isEmpty()) {
            listener.onResult(true, "");
            return;
        }
        // The count is set before any download starts, so a callback that returns at once still
        // counts down from the full total and not from zero.
        left.set(downloads.size());
        for (Runnable download : downloads) {
            download.run();
        }
    }

    private static HttpBaseDownload.BaseDownloadCallBack callBack(AtomicInteger left, boolean[] failed,
                                                                  OnDownloadListener listener, Runnable onSaved) {
        return new HttpBaseDownload.BaseDownloadCallBack() {
            @Override
            public void onSuccess(String savePath) {
                // The path is stored only after the file is saved, so a bean whose download fails
                // keeps its old path.
                onSaved.run();
                if (left.decrementAndGet() == 0 && !failed[0]) {
                    listener.onResult(true, "下载成功");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // The first failure sets the flag and reports; later failures return here, and
                // later successes never report success because the flag stays set.
                synchronized (failed) {
                    if (failed[0]) {
                        return;
                    }
                    failed[0] = true;
                }
                listener.onResult(false, "下载笔记失败");
            }
        };
    }

    public interface OnDownloadListener {
        void onResult(boolean isSuccess, String msg);
    }
}
