/*
 * Runs a batch of single-file uploads from a service and reports the batch once to
 * BatchUploadFileManager. startUploadAction packs the clear-file flag and the beans into an
 * intent. onHandleIntent unpacks them and starts one UploadFileManager upload per bean. Each
 * observer counts its end in a shared counter, so only the last one to report hands the list on.
 */
package com.xh.comm.manager;

import android.app.IntentService;
import android.content.Intent;

import com.xh.comm.bean.UploadFileBean;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a batch of files off the main thread; when every file has reported back, the batch (each
 * bean with its online url, or none when it failed) goes to BatchUploadFileManager.batchUploadSuccess.
 */
public class UploadFileService extends IntentService {

    private static final String TAG = "UploadFileService";
    private static final String ACTION_UPLOAD_FILE = "action_upload_file";
    private static final String EXTRA_IS_CLEAR_FILE = "extra_is_clear_file";
    private static final String EXTRA_UPLOAD_LIST = "extra_upload_list";

    /**
     * Uses the application context from Utils, so callers need no context of their own; the beans
     * travel as a parcelable list extra.
     */
    public static void startUploadAction(boolean isClearFile, ArrayList<UploadFileBean> uploadFileBeanList) {
        Intent intent = new Intent(Utils.getContext(), UploadFileService.class);
        intent.setAction(ACTION_UPLOAD_FILE);
        intent.putExtra(EXTRA_IS_CLEAR_FILE, isClearFile);
        intent.putParcelableArrayListExtra(EXTRA_UPLOAD_LIST, uploadFileBeanList);
        Utils.getContext().startService(intent);
    }

    public UploadFileService() {
        super("UploadFileService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents with any other action are ignored, so the service only answers intents built by
        // startUploadAction.
        if (intent == null || !ACTION_UPLOAD_FILE.equals(intent.getAction())) {
            return;
        }
        boolean isClearFile = intent.getBooleanExtra(EXTRA_IS_CLEAR_FILE, false);
        ArrayList<UploadFileBean> list = intent.getParcelableArrayListExtra(EXTRA_UPLOAD_LIST);
        // An empty or missing list is reported at once, and the list is passed as it is, which may
        // be null.
        if (list == null || list.isEmpty()) {
            BatchUploadFileManager.getInstance().batchUploadSuccess(list);
            return;
        }
        int[] endCount = {0};
        for (UploadFileBean bean : list) {
            UploadFileManager.getInstance().singleUpload(bean.getLocalPath(), new UploadFileManager.UploadFileResultObserver() {
                @Override
                public void onBatchSuccessCallBack(List<String> urls) {
                    // Only the first url the upload returns is stored on the bean.
                    bean.setOnlineUrl(urls.get(0));
                    onEnd();
                }

                @Override
                public void onFailedCallBack(String requestUrl, int errorCode, String errorMsg) {
                    HLog.d(TAG, "upload failed: " + bean.getLocalPath() + " code=" + errorCode + " msg=" + errorMsg);
                    // A failed file still counts toward the end and leaves its online url unset,
                    // so the batch is reported even when some uploads fail.
                    onEnd();
                }

                private void onEnd() {
                    endCount[0]++;
                    // Reports when the count reaches the list size. With four beans, the fourth
                    // callback to arrive triggers the report, whether it is a success or a
                    // failure.
                    if (endCount[0] == list.size()) {
                        BatchUploadFileManager.getInstance().batchUploadSuccess(list);
                    }
                }
            }, isClearFile);
        }
    }
}
