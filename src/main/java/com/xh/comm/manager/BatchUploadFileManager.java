/*
 * Uploads local files to one fixed file-server endpoint and reports results through the nested
 * observer interfaces. batchUpload stores one observer on the shared instance and hands the beans
 * to UploadFileService. batchUploadSuccess turns finished beans into an ordered URL list for that
 * stored observer. singleUploadWithIndex and batchUploadWithIndex call HttpBaseUpload directly,
 * keep their observer inside each request's callback, and pass the caller's extra objects back
 * unchanged. These two direct methods delete the local file after a successful upload when
 * isClearFile is true.
 */
package com.xh.comm.manager;

import android.text.TextUtils;

import com.xh.comm.bean.UploadFileBean;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 批量文件上传管理类
 */
public class BatchUploadFileManager {

    private static final String TAG = "BatchUploadFileManager";
    /**
     * Only one batch observer is held, so a second batchUpload call replaces the first caller's
     * observer before its results arrive.
     */
    private UploadFileResultObserver mUploadFileResultObserver;
    /**
     * Created lazily on the first getInstance call and shared by every caller after that.
     */
    private static BatchUploadFileManager instance;

    private BatchUploadFileManager() {
    }

    public static BatchUploadFileManager getInstance() {
        if (instance == null) {
            instance = new BatchUploadFileManager();
        }
        return instance;
    }

    /**
     * @param uploadFileBeanList 待上传的bean 集合
     * @param isClearFile        上传成功或者失败时，是否删除已经上传的文件
     * @param observer           上传结果回调
     */
    public void batchUpload(ArrayList<UploadFileBean> uploadFileBeanList, boolean isClearFile, UploadFileResultObserver observer) {
        // Stored before the service starts, so the observer is already in place when
        // batchUploadSuccess later reads it.
        this.mUploadFileResultObserver = observer;
        UploadFileService.startUploadAction(isClearFile, uploadFileBeanList);
    }

    public void batchUploadSuccess(ArrayList<UploadFileBean> uploadFileBeanList) {
        List<String> uploadUrls = new ArrayList<>();
        // A null list leaves uploadUrls empty, which falls through to the failure callback below.
        if (uploadFileBeanList != null) {
            // 升序排列
            Collections.sort(uploadFileBeanList, (o1, o2) -> o1.getIndex() - o2.getIndex());
            // 提取url
            for (UploadFileBean uploadFileBean : uploadFileBeanList) {
                // Beans without an online URL are skipped. For example, indexes 2, 0, 1 with URLs
                // "c", "a", "" sort to 0, 1, 2 and give ["a", "c"].
                String url = uploadFileBean.getOnlineUrl();
                if (!TextUtils.isEmpty(url)) {
                    uploadUrls.add(url);
                }
            }
        }
        // Success needs at least one URL, so partial results still count as success and only the
        // non-empty URLs are delivered.
        if (uploadUrls.size() > 0) {
            if (mUploadFileResultObserver != null) {
                mUploadFileResultObserver.onBatchSuccessCallBack(uploadUrls);
            }
        } else {
            // 失败
            if (mUploadFileResultObserver != null) {
                // No single file is to blame here, so the failure carries an empty path, code 0
                // and an empty tip.
                mUploadFileResultObserver.onFailedCallBack("", 0, "");
            }

        }
    }

    /**
     * @param filePath    待上传的文件路径
     * @param isClearFile 上传成功时，是否删除已经上传的文件
     * @param observer    上传结果回调
     * @param index       实例索引
     */
    public void singleUploadWithIndex(String filePath, final boolean isClearFile,
                             final UploadFileResultWithIndexObserver observer, final Object... index) {
        HLog.d("singleUpload", "singleUpload: " + filePath);
        HttpBaseUpload.httpUpload("http://fileserver.example/XHFileServer/file/upload/CA104004",
                filePath, new RequestCallBack.UploadListener() {
                    @Override
                    public void onSuccess(String reqUrl, String fileName, String result, String... msg) {
                        // Deletion happens only in the success branch, so a failed upload leaves
                        // the local file in place.
                        if (isClearFile) {
                            boolean deleteResult = FileUtil.deleteFile(filePath);
                            HLog.d(TAG, "endConvert: 删除文件" + filePath + (deleteResult ? "成功" : "失败"));
                        }
                        if (observer != null) {
                            // The varargs index reaches the observer as an Object[], letting the
                            // caller match the result to its own item.
                            observer.onSuccessCallBackWithIndex(result, index);
                        }
                    }

                    @Override
                    public void onFailed(String path, int errorCode, String errorMsg) {
                        if (observer != null) {
                            observer.onFailedCallBack(path, errorCode, errorMsg, index);
                        }
                    }

                    @Override
                    public void onProgress(double progress) {

                    }
                });
    }

    /**
     * @param filePath    待上传的文件路径
     * @param isClearFile 上传成功时，是否删除已经上传的文件
     * @param observer    上传结果回调
     * @param objectParam 实例索引
     */
    public void batchUploadWithIndex(String[] filePath, final boolean isClearFile,
                             final BatchUploadResultObserver observer, final Object... objectParam) {
        // Each input position has its own slot, so results stay in input order however the uploads
        // finish.
        final String[] paths = new String[filePath.length];
        // A one-element array serves as a counter that the anonymous callbacks can change, since
        // captured locals must be effectively final.
        final int[] successSize = {0};
        // An empty array starts no upload, so neither observer method is ever called.
        int length = filePath.length;
        HLog.d("batchUploadWithIndex", "batchUploadWithIndex: " + filePath + " length=" + length);
        for (int i = 0; i < filePath.length; i++) {
            String path = filePath[i];
            // Each callback needs its own final copy of the loop index to know which slot to fill.
            final int finalI = i;
            HttpBaseUpload.httpUpload("http://fileserver.example/XHFileServer/file/upload/CA104004",
                    path, new RequestCallBack.UploadListener() {
                        @Override
                        public void onSuccess(String reqUrl, String fileName, String result, String... msg) {
                            if (isClearFile) {
                                boolean deleteResult = FileUtil.deleteFile(path);
                                HLog.d(TAG, "endConvert: 删除文件" + path + (deleteResult ? "成功" : "失败"));
                            }
                            // For example, with three files finishing in the order 2, 0, 1, slots
                            // 2, 0 and 1 are filled in turn.
                            paths[finalI] = result;
                            successSize[0]++;

                            // The count reaches length only on the last success, so the observer
                            // gets the full array once. After any failure, the count can never
                            // reach length.
                            if (successSize[0] == length && observer != null) {
                                observer.onSuccessCallBack(paths, objectParam);
                            }
                        }

                        @Override
                        public void onFailed(String path, int errorCode, String errorMsg) {
                            // Each failed file is reported on its own, using the path that the
                            // upload listener supplies.
                            if (observer != null) {
                                observer.onFailedCallBack(path, errorCode, errorMsg, objectParam);
                            }
                        }

                        @Override
                        public void onProgress(double progress) {

                        }
                    });
        }
    }

    /**
     * Used by singleUploadWithIndex; the Object[] is the index the caller passed in.
     */
    public interface UploadFileResultWithIndexObserver {

        /**
         * 上传成功的回调
         *
         * @param returnUrl 上传成功返回的url
         */
        void onSuccessCallBackWithIndex(String returnUrl, Object[] objectParam);

        /**
         * 上传失败的回调
         *
         * @param errorPath 上传失败的本地文件path
         * @param errorCode 上传失败的错误码
         * @param tip       失败原因
         */
        void onFailedCallBack(String errorPath, int errorCode, String tip, Object[] objectParam);
    }

    /**
     * Used by batchUploadWithIndex; success arrives once with every returned URL in input order.
     */
    public interface BatchUploadResultObserver {

        /**
         * 上传成功的回调
         *
         * @param returnUrl 上传成功返回的url
         */
        void onSuccessCallBack(String[] returnUrl, Object[] objectParam);

        /**
         * 上传失败的回调
         *
         * @param errorPath 上传失败的本地文件path
         * @param errorCode 上传失败的错误码
         * @param tip       失败原因
         */
        void onFailedCallBack(String errorPath, int errorCode, String tip, Object[] objectParam);
    }

    /**
     * Used by batchUpload, whose results come back through batchUploadSuccess.
     */
    public interface UploadFileResultObserver {

        /**
         * 批量上传 的回调
         *
         * @param onlineUrlArray 在线文件数组，是按照上传时传入的顺序返回的
         */
        void onBatchSuccessCallBack(List<String> onlineUrlArray);


        /**
         * 上传失败的回调
         *
         * @param errorPath 上传失败的本地文件path
         * @param errorCode 上传失败的错误码
         * @param tip       失败原因
         */
        void onFailedCallBack(String errorPath, int errorCode, String tip);

    }

}
