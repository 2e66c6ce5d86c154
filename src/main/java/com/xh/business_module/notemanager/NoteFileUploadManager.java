/*
 * Uploads note cache records to the file server in batches of five, one batch at a time. Each
 * batch starts one upload per record at once, and the callbacks count finished and failed items in
 * shared fields. When the finished count reaches the batch size, the private listener either
 * starts the next batch or reports the total failure count to the caller. Each successful upload
 * writes its server path and status 1 back to the database. The counters and index belong to the
 * singleton and are reset at the start of each run and each batch.
 */
package com.xh.business_module.notemanager;

import com.google.common.collect.Lists;
import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.ZhLog;

import java.util.List;

/**
 * T is left open, but every element is cast to NoteCache before upload, so the list must hold
 * NoteCache records.
 */
public class NoteFileUploadManager<T> {

    private static NoteFileUploadManager noteFileUploadManager;

    public static synchronized NoteFileUploadManager getInstance() {
        if (null == noteFileUploadManager) {
            synchronized (NoteFileUploadManager.class) {
                if (null == noteFileUploadManager)
                    noteFileUploadManager = new NoteFileUploadManager();
            }
        }
        return noteFileUploadManager;
    }


    /**
     * Counts callbacks, successes and failures alike, within the current batch; the batch ends
     * when it equals the batch size.
     */
    private int onceExecuteFinshCount = 0;//表示当前一次中已完成的条目
    private int onceExecuteFailedCount = 0;//表示当前一次中已完成的条目中失败个数

    /**
     * Total failures over the whole run: the sum of each batch's failure count.
     */
    private int uploadFinshAllFildCount = 0;//表示总的失败文件个数
    /**
     * Index of the batch now uploading, advanced by the listener.
     */
    private int uploadDefaultIndex = 0;//表示正在执行的条目 index

    /**
     * Set by uploadFile for each run; it chains the batches.
     */
    private IUploadOnceFinshListener uploadOnceFinshListener;

    /**
     * 中间监听每一次执行完毕
     */
    private void setUploadOnceFinshListener(IUploadOnceFinshListener IUploadOnceFinshListener) {
        this.uploadOnceFinshListener = IUploadOnceFinshListener;
    }

    //总的结果回调
    public interface IUploadAllFinshListener {
        void callBackUploadLoadFileResult(int uploadFailedCount);
    }

    //对单次结果回调的做分批处理
    private interface IUploadOnceFinshListener {
        void executeFinshCallBack(int uploadOnceDefaultPosition,int onceExecuteFailedCount);
    }


    /**
     * 分割文件 并且分批次执行
     */
    public void uploadFile(List<T> uploadFiles, IUploadAllFinshListener allFinshListener) {
        ZhLog.logForNoteCahe("总共要上传文件个数:" + uploadFiles.size());
        // Partition keeps order: 12 records give parts of 5, 5 and 2, so uploadPartsSize is 3. An
        // empty list gives 0 parts, nothing is uploaded, and allFinshListener is never called.
        List<List<T>> uploadParts = Lists.partition(uploadFiles, ONCE_MAX_UPLOAD_NUM);
        int uploadPartsSize = uploadParts.size();
        ZhLog.logForNoteCahe("分割文件size:" + uploadParts.size());
        uploadDefaultIndex = 0;
        uploadFinshAllFildCount = 0;
        if (uploadPartsSize > 0) {
            uploadFileToFileServer(0, uploadParts.get(0));
            // Handles each finished batch: it adds that batch's failures to the total, then
            // reports the total if the batch was the last one, or else starts the next one.
            setUploadOnceFinshListener((uploadOnceDefaultPosition, onceExecuteFailedCount) -> {
                uploadFinshAllFildCount += onceExecuteFailedCount;
                if (uploadOnceDefaultPosition == uploadPartsSize - 1) {
                    if (allFinshListener != null) {
                        allFinshListener.callBackUploadLoadFileResult(uploadFinshAllFildCount);
                    }
                } else {
                    // Arguments are evaluated left to right, so the index is increased before get
                    // runs and both use the new value: when batch 0 finishes, batch 1 starts with
                    // parts.get(1).
                    uploadFileToFileServer(++uploadDefaultIndex, uploadParts.get(uploadDefaultIndex));
                }
            });
        }
    }

    /**
     * 每次最大处理条数
     */
    private static final int ONCE_MAX_UPLOAD_NUM = 5;

    /**
     * 上传文件的附件
     */
    private void uploadFileToFileServer(int uploadOnceDefaultPosition, List<T> uploadParts) {
        final int onceExecuteAllFileCount = uploadParts.size();
        onceExecuteFinshCount = 0;
        onceExecuteFailedCount = 0;
        for (int i = 0; i < onceExecuteAllFileCount; i++) {
            NoteCache noteCacheData = (NoteCache) uploadParts.get(i);
            HttpBaseUpload.httpUpload("http://files.example/FileServer/file/upload/CA104004", noteCacheData.getLocalPath(), new RequestCallBack.UploadListener() {
                @Override
                public void onProgress(double progress) {

                }

                @Override
                public void onSuccess(String url, String data, String uploadPath, String... other) {
                    noteCacheData.setServerPath(uploadPath);
                    // On success the server path and status 1 are saved to the database row before
                    // the item is counted.
                    noteCacheData.setUploadStatus(1);
                    NoteCacheDaoHelper.getInstance().updateNoteCache(noteCacheData);
                    onceExecuteFinshCount++;
                    ZhLog.logNoToSave("上传文件成功: once: allsize-->" + onceExecuteFinshCount + ":" + onceExecuteAllFileCount + "  路径:" + uploadPath);
                    if (onceExecuteFinshCount == onceExecuteAllFileCount) {
                        if (uploadOnceFinshListener != null) {
                            uploadOnceFinshListener.executeFinshCallBack(uploadOnceDefaultPosition, onceExecuteFailedCount);
                        }
                    }

                }

                @Override
                public void onFailed(String url, int code, String errmsg) {
                    // A failure counts toward both totals so the batch can still finish; the
                    // database row is left unchanged.
                    onceExecuteFailedCount++;
                    onceExecuteFinshCount++;

                    if (onceExecuteFinshCount == onceExecuteAllFileCount) {
                        if (uploadOnceFinshListener != null) {
                            uploadOnceFinshListener.executeFinshCallBack(uploadOnceDefaultPosition, onceExecuteFailedCount);
                        }
                    }

                    ZhLog.logForNoteCahe("ppt翻页 上传文件失败不做更新: 路径:" + "errorCode：" + code + " errorStr:" + errmsg);
                }
            });
        }
    }

}
