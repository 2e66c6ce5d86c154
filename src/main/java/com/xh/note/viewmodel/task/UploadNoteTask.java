/*
 * Uploads the local files of a batch of notes: every image still lacking a URL, plus one paint
 * file per note. A first pass counts these files and sizes a completion array. A second pass
 * starts each upload with its own slot index. Each success writes the returned URL back into the
 * bean and fills its slot through setCheckTrue. The call that fills the last slot reports success
 * with the same list, while any failed upload reports failure at once.
 */
package com.xh.note.viewmodel.task;

import android.text.TextUtils;
import android.util.Log;

import com.xh.common.http.RequestCallBack;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.data.bean.NoteImgBean;
import com.xh.note.viewmodel.network.NoteNetWork;

import java.io.File;
import java.util.List;

/**
 * @Description: 笔记上传
 */
public class UploadNoteTask {

    public interface OnUploadNoteListener {
        /**
         * 文件上传结果
         *
         * @param isSuccess    true：上传成功；false：上传失败
         * @param msg          结果描述
         * @param needSyncList 需要更新服务器的数据
         */
        void onResult(boolean isSuccess, String msg, List<NoteBean> needSyncList);
    }

    public static void uploadFile(List<NoteBean> noteBeanList,
                                  OnUploadNoteListener onUploadNoteListener) {
        Log.d("UploadNoteTask", "uploadFile: ============");
        // A null or empty list succeeds at once and hands the same list back.
        if (noteBeanList == null || noteBeanList.size() == 0) {
            Log.d("UploadNoteTask", "uploadFile: noteBeanList = " + noteBeanList);
            if (onUploadNoteListener != null) {
                onUploadNoteListener.onResult(true, "没有需要上传的文件", noteBeanList);
            }
            return;
        }
        // Example: note A has three images, one of which already holds a URL, and note B has none.
        // The count is 2 + 1 for A and 1 for B, giving 4.
        int uploadCount = 0;
        for (NoteBean noteBean : noteBeanList) {
            // 如果 imgUrl 不为空，则不需要上传图片
            List<NoteImgBean> noteImgBeanList = noteBean.getNoteImgBeanList();
            Log.d("UploadNoteTask", "uploadFile: noteBean = " + noteBean);
            if (noteImgBeanList != null && noteImgBeanList.size() > 0) {
                for (NoteImgBean noteImgBean : noteImgBeanList) {
                    Log.d("UploadNoteTask", "uploadFile: noteImgBean = " + noteImgBean);
                    if (TextUtils.isEmpty(noteImgBean.getImgUrl())) {
                        //如果 imgUrl 为空，则是需要上传图片
                        uploadCount++;
                    }
                }
            }
            //这里 +1，是因为每个笔记都要有一个手写痕迹文件需要上传
            uploadCount++;
        }
        Log.d("UploadNoteTask", "uploadFile: uploadCount = " + uploadCount);
        if (uploadCount > 0) {
            // This pass must visit the beans in the same order and with the same empty-URL test as
            // the count above. That way each file gets a distinct index from 0 to uploadCount-1:
            // in the example, A's images get 0 and 1, A's paint 2 and B's paint 3.
            int index = 0;
            final boolean[] checks = new boolean[uploadCount];
            for (NoteBean noteBean : noteBeanList) {
                List<NoteImgBean> noteImgBeanList = noteBean.getNoteImgBeanList();
                if (noteImgBeanList != null && noteImgBeanList.size() > 0) {
                    for (NoteImgBean noteImgBean : noteImgBeanList) {
                        if (TextUtils.isEmpty(noteImgBean.getImgUrl())) {
                            // Uploads can complete while this loop is still running, so a slot may
                            // be filled before later slots are even assigned.
                            uploadImgFile(noteBeanList, noteImgBean, index, checks, onUploadNoteListener);
                            index++;
                        }
                    }
                }
                // Every note gets a paint slot, even one with no paint file, in which case
                // uploadPaintFile fills the slot without uploading.
                uploadPaintFile(noteBeanList, noteBean, index, checks, onUploadNoteListener);
                index++;
            }
        } else {
            if (onUploadNoteListener != null) {
                onUploadNoteListener.onResult(true, "没有需要上传的文件", noteBeanList);
            }
        }
    }

    /**
     * 上传图片
     */
    private static void uploadImgFile(List<NoteBean> noteBeanList, NoteImgBean noteImgBean, int index, boolean[] checks,
                                      OnUploadNoteListener onUploadNoteListener) {
        String imgPath = noteImgBean.getImgPath();
        // A missing path or file is skipped and its slot marked done, leaving imgUrl empty.
        if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {
            NoteNetWork.getInstance().uploadFile(imgPath, new RequestCallBack.UploadListener() {
                @Override
                public void onSuccess(String Callback, String key, String fileUrl, String... extras) {
                    // An empty URL still fills the slot, so the batch can succeed while this image
                    // has no URL.
                    if (!TextUtils.isEmpty(fileUrl)) {
                        //提交文件到服务器后，返回网络地址，将网络地址赋值给imgUrl
                        noteImgBean.setImgUrl(fileUrl);
                    }
                    Log.d("UploadNoteTask", "uploadImgFile onSuccess: index = " + index);
                    setCheckTrue(noteBeanList, index, checks, onUploadNoteListener);
                }

                @Override
                public void onProgress(double progress) {
                }

                @Override
                public void onFailed(String Callback, int errorCode, String msg) {
                    // Each failed upload reports on its own, so the listener can hear failure more
                    // than once for one batch.
                    Log.d("UploadNoteTask", "uploadImgFile onFailed: index = " + index);
                    if (onUploadNoteListener != null) {
                        onUploadNoteListener.onResult(false, "上传文件失败", noteBeanList);
                    }
                }
            });
        } else {
            setCheckTrue(noteBeanList, index, checks, onUploadNoteListener);
        }
    }

    /**
     * 上传笔记手写痕迹文件
     */
    private static void uploadPaintFile(List<NoteBean> noteBeanList, NoteBean noteBean,
                                        int index, boolean[] checks, OnUploadNoteListener onUploadNoteListener) {
        String paintPath = noteBean.getPaintPath();
        // Same rule as for images: with no local paint file, the slot is filled without an upload.
        if (!TextUtils.isEmpty(paintPath) && new File(paintPath).exists()) {
            NoteNetWork.getInstance().uploadFile(paintPath, new RequestCallBack.UploadListener() {
                @Override
                public void onSuccess(String Callback, String key, String fileUrl, String... extras) {
                    if (!TextUtils.isEmpty(fileUrl)) {
                        //提交文件到服务器后，返回网络地址，将网络地址赋值给paintUrl
                        noteBean.setPaintUrl(fileUrl);
                    }
                    setCheckTrue(noteBeanList, index, checks, onUploadNoteListener);
                    Log.d("UploadNoteTask", "uploadPaintFile onSuccess: index = " + index);
                }

                @Override
                public void onProgress(double progress) {
                }

                @Override
                public void onFailed(String Callback, int errorCode, String msg) {
                    // Like images, a failed paint upload reports failure at once and never fills
                    // its slot, so success cannot follow for this batch.
                    Log.d("UploadNoteTask", "uploadPaintFile onFailed: index = " + index);
                    if (onUploadNoteListener != null) {
                        onUploadNoteListener.onResult(false, "上传文件失败", noteBeanList);
                    }
                }
            });
        } else {
            setCheckTrue(noteBeanList, index, checks, onUploadNoteListener);
        }
    }

    /**
     * @param noteBeanList 需要上传的数据，
     * @param index        当前文件在文件队列中的位置
     * @param checks       各文件的完成状态
     */
    private static void setCheckTrue(List<NoteBean> noteBeanList, int index, boolean[] checks,
                                     OnUploadNoteListener onUploadNoteListener) {
        // The class lock stops concurrent callbacks from interleaving their writes and scans of
        // the shared array.
        synchronized (UploadNoteTask.class) {
            checks[index] = true;
            boolean isAllTrue = true;
            for (boolean check : checks) {
                if (!check) {
                    isAllTrue = false;
                    break;
                }
            }
            //真正意义上的文件上传结束
            if (isAllTrue) {
                // Each slot is set exactly once, so only the call that fills the last open slot
                // finds them all true. It reports success with the list whose beans now carry
                // their URLs.
                if (onUploadNoteListener != null) {
                    onUploadNoteListener.onResult(true, "文件上传成功", noteBeanList);
                }
            }
        }
    }
}
