/*
 * Uploads the stroke and thumbnail files of each changed board in parallel on a supplied Executor,
 * then calls the listener once both files of every board are done. Each board is wrapped in an
 * UploadBoardBean holding two completion flags. uploadStroke and uploadThumb each set one flag
 * under the UploadBoardBean.class lock and then run checkUploadResult, which fires the listener
 * only when every flag is set. A successful upload writes the returned fileId into the board's
 * strokeUrl or thumbUrl, changing the caller's BlackboardBean objects.
 */
package com.xh.blackboard.tea.viewmodel.task;

import android.text.TextUtils;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;

import frame.utils.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class UploadBoardTask {

    private static final String TAG = "UploadBoardTask";

    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;


    /**
     * Returns as soon as the tasks are queued; the result arrives later through listener, on the
     * thread of the last completion.
     */
    public static void uploadBlackboard(List<BlackboardBean> blackboardBeanList, Executor executor, OnUploadBoardListener listener) {
        MLog.d(PARENT_TAG, TAG, "uploadBlackboard: ");
        if (blackboardBeanList != null && blackboardBeanList.size() != 0) {
            // The full wrapper list is built before any task is submitted, so checkUploadResult
            // never sees a partly filled list.
            List<UploadBoardBean> uploadBoardBeanList = new ArrayList<>();
            for (BlackboardBean blackboardBean : blackboardBeanList) {
                uploadBoardBeanList.add(new UploadBoardBean(blackboardBean));
            }
            for (UploadBoardBean uploadBoardBean : uploadBoardBeanList) {
                MLog.d(PARENT_TAG, TAG, "uploadBlackboard: uploadBoardBean: " + uploadBoardBean.blackboardBean.getId());
                // 笔迹和缩略图分别交给线程池上传；
                executor.execute(() -> uploadStroke(uploadBoardBean, uploadBoardBeanList, listener));
                // Two tasks per board means 2n flag updates for n boards, and only the update that
                // sets the last flag finds all of them true.
                executor.execute(() -> uploadThumb(uploadBoardBean, uploadBoardBeanList, listener));
            }
        } else {
            if (listener != null) {
                // A null or empty list counts as success and returns without touching the
                // executor.
                listener.onResult(true, "\u957f\u5ea6\u4e3anull\uff0c\u4e0d\u9700\u8981\u5904\u7406");
            }
        }
    }

    private static void uploadStroke(UploadBoardBean uploadBoardBean, List<UploadBoardBean> uploadBoardBeanList, OnUploadBoardListener uploadBoardListener) {
        MLog.d(PARENT_TAG, TAG, "uploadStroke: ");
        String strokePath = uploadBoardBean.blackboardBean.getStrokePath();

        // Boards not flagged changed (see GetTeaBlackboardTask.compareBoardList) or with no stroke
        // path need no upload.
        if (!uploadBoardBean.blackboardBean.isChanged() ||
                TextUtils.isEmpty(strokePath)
        ) {
            // 没有走网络请求，也要标记完成，保证回调能触发
            synchronized (UploadBoardBean.class) {
                uploadBoardBean.setUploadStroke(true);
                checkUploadResult(uploadBoardBeanList, uploadBoardListener, "no upload stroke");
            }
            return;
        }
        HttpBaseUpload.httpUpload("http://files.example/FileServer/file/upload/CA104004", strokePath, new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double progress) {

            }

            @Override
            public void onSuccess(String s, String s1, String fileId, String... url) {
                MLog.d(PARENT_TAG, TAG, "onSuccess: ");
                synchronized (UploadBoardBean.class) {
                    uploadBoardBean.setUploadStroke(true);
                    // The server's fileId replaces strokeUrl on the shared bean, which is what
                    // UpdateBlackboardTask later sends.
                    uploadBoardBean.blackboardBean.setStrokeUrl(fileId);
                    checkUploadResult(uploadBoardBeanList, uploadBoardListener, "success upload stroke");
                }
            }

            @Override
            public void onFailed(String s, int i, String s1) {
                synchronized (UploadBoardBean.class) {
                    // A failed upload is still marked done so the listener is not left waiting;
                    // strokeUrl keeps its old value.
                    uploadBoardBean.setUploadStroke(true);
                    checkUploadResult(uploadBoardBeanList, uploadBoardListener, "fail upload stroke");
                }
            }
        });
    }

    private static void uploadThumb(UploadBoardBean uploadBoardBean, List<UploadBoardBean> uploadBoardBeanList, OnUploadBoardListener uploadBoardListener) {
        MLog.d(PARENT_TAG, TAG, "uploadThumb: ");
        String thumbPath = uploadBoardBean.blackboardBean.getThumbPath();

        if (!uploadBoardBean.blackboardBean.isChanged() ||
                TextUtils.isEmpty(thumbPath)
        ) {
            // 没有走网络请求，也要标记完成，保证回调能触发
            synchronized (UploadBoardBean.class) {
                uploadBoardBean.setUploadThumb(true);
                checkUploadResult(uploadBoardBeanList, uploadBoardListener, "no upload Thumb");
            }
            return;
        }
        HttpBaseUpload.httpUpload("http://files.example/FileServer/file/upload/CA104004", uploadBoardBean.blackboardBean.getThumbPath(), new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double progress) {

            }

            @Override
            public void onSuccess(String s, String s1, String fileId, String... url) {
                synchronized (UploadBoardBean.class) {
                    uploadBoardBean.setUploadThumb(true);
                    uploadBoardBean.blackboardBean.setThumbUrl(fileId);
                    checkUploadResult(uploadBoardBeanList, uploadBoardListener, "success upload Thumb");
                }
            }

            @Override
            public void onFailed(String s, int i, String s1) {
                synchronized (UploadBoardBean.class) {
                    uploadBoardBean.setUploadThumb(true);
                    checkUploadResult(uploadBoardBeanList, uploadBoardListener, "fail upload Thumb");
                }
            }
        });
    }

    /**
     * 检查上传结果，如果全部处理完成就进行回调；
     */
    private static void checkUploadResult(List<UploadBoardBean> uploadBoardBeanList, OnUploadBoardListener listener, String tag) {
        MLog.d(PARENT_TAG, TAG, "checkUploadResult: tag: " + tag);

        // Returns on the first board with either flag unset; callers hold the
        // UploadBoardBean.class lock, so the flags read here match the ones just written.
        for (UploadBoardBean uploadBoardBean : uploadBoardBeanList) {
            if (!uploadBoardBean.isUploadThumb() || !uploadBoardBean.isUploadStroke()) {
                return;
            }
        }
        MLog.d(PARENT_TAG, TAG, "checkUploadResult: \u5168\u90e8\u4e0a\u4f20\u7ed3\u675f\uff08\u6709\u53ef\u80fd\u5931\u8d25\uff0c\u6709\u53ef\u80fd\u6210\u529f\uff09\uff0c\u5982\u679c\u5931\u8d25\u5ffd\u7565");
        // The result is always true, even when some uploads failed.
        if (listener != null) {
            listener.onResult(true, "");
        }
    }

    /**
     * Pairs a board with its two completion flags; the flags start false and are only written and
     * read under the UploadBoardBean.class lock.
     */
    public static class UploadBoardBean {
        BlackboardBean blackboardBean;
        boolean isUploadStroke;
        boolean isUploadThumb;

        public UploadBoardBean(BlackboardBean blackboardBean) {
            this.blackboardBean = blackboardBean;
        }

        public boolean isUploadStroke() {
            return isUploadStroke;
        }

        public boolean isUploadThumb() {
            return isUploadThumb;
        }

        public void setUploadStroke(boolean uploadStroke) {
            isUploadStroke = uploadStroke;
        }

        public void setUploadThumb(boolean uploadThumb) {
            isUploadThumb = uploadThumb;
        }
    }

    public interface OnUploadBoardListener {
        void onResult(boolean isSuccess, String msg);
    }
}
