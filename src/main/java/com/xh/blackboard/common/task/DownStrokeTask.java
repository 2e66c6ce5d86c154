/*
 * Holds one static call that downloads a page's stroke file. On success it stores both the path
 * and the file's text on the same bean before reporting. Success and failure both hand the bean
 * back to an optional listener.
 */
package com.xh.blackboard.common.task;

import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.common.http.HttpBaseDownload;

import java.io.File;

import frame.utils.FileUtil;

/**
 * Downloads a page's strokes from its strokeUrl into paintDir/&lt;id&gt;.stroke and reads them
 * onto the page.
 */
public class DownStrokeTask {

    public static <T extends BlackboardBean> void downStroke(T blackboardBean, String paintDir, OnDownStrokeListener<T> listener) {
        // The file is named by page id, so downloading the same page again targets the same file.
        String savePath = paintDir + File.separator + blackboardBean.getId() + ".stroke";
        HttpBaseDownload.download(blackboardBean.getStrokeUrl(), savePath, false, new HttpBaseDownload.BaseDownloadCallBack() {
            @Override
            public void onSuccess(String path) {
                blackboardBean.setStrokePath(path);
                // strokeStr is set before the listener runs, so the listener can draw straight
                // from the bean.
                blackboardBean.setStrokeStr(FileUtil.readFile(path));
                if (listener != null) {
                    listener.onResult(true, blackboardBean, "");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                if (listener != null) {
                    listener.onResult(false, blackboardBean, msg);
                }
            }
        });
    }

    public interface OnDownStrokeListener<T extends BlackboardBean> {
        void onResult(boolean isSuccess, T blackboardBean, String msg);
    }
}
