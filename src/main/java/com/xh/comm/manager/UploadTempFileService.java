/*
 * Uploads a task's temporary answer files from a service and sends one message once every file has
 * reported back. startUploadAction puts the task id and the beans into an intent. onHandleIntent
 * starts one single upload per bean, and each observer increments a counter shared within that
 * call. The observer that brings the count to the list size sends the task id together with the
 * whole list.
 */
package com.xh.comm.manager;

import android.app.IntentService;
import android.content.Intent;

import com.xh.comm.bean.SimpleUploadTempFileBean;
import com.xh.comm.bean.UploadTempStrokesFileBean;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the temporary answer files of a task (handwriting, keyboard, pictures); when all have
 * reported back it sends "action_temp_strokes_file_all_upload_success" with the files and their
 * online urls (none for a file that failed).
 */
public class UploadTempFileService extends IntentService {

    private static final String TAG = "UploadTempFileService";
    private static final String ACTION_UPLOAD_TEMP_FILE = "action_upload_temp_strokes_file";
    private static final String EXTRA_UPLOAD_LIST = "extra_upload_list";

    public static void startUploadAction(String taskId, ArrayList<SimpleUploadTempFileBean> tempFileList) {
        Intent intent = new Intent(Utils.getContext(), UploadTempFileService.class);
        intent.setAction(ACTION_UPLOAD_TEMP_FILE);
        // The task id travels under its own key and comes back in the final message, which lets
        // receivers tell which task the files belong to.
        intent.putExtra("taskId", taskId);
        intent.putParcelableArrayListExtra(EXTRA_UPLOAD_LIST, tempFileList);
        Utils.getContext().startService(intent);
    }

    public UploadTempFileService() {
        super("UploadTempFileService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_UPLOAD_TEMP_FILE.equals(intent.getAction())) {
            return;
        }
        String taskId = intent.getStringExtra("taskId");
        ArrayList<SimpleUploadTempFileBean> list = intent.getParcelableArrayListExtra(EXTRA_UPLOAD_LIST);
        // An empty or missing list sends no message at all.
        if (list == null || list.isEmpty()) {
            return;
        }
        int[] endCount = {0};
        for (SimpleUploadTempFileBean bean : list) {
            UploadFileManager.getInstance().singleUpload(bean.getLocalPath(), new UploadFileManager.UploadFileResultObserver() {
                @Override
                public void onBatchSuccessCallBack(List<String> urls) {
                    // The bean's online url is set from the first returned url; a failed bean
                    // keeps whatever url it already had.
                    bean.setOnlineUrl(urls.get(0));
                    onEnd();
                }

                @Override
                public void onFailedCallBack(String requestUrl, int errorCode, String errorMsg) {
                    HLog.d(TAG, "upload failed: " + bean.getLocalPath() + " code=" + errorCode + " msg=" + errorMsg);
                    onEnd();
                }

                private void onEnd() {
                    endCount[0]++;
                    // The last callback, success or failure, sends the message. With five files
                    // and two failures the message still goes out, and the two failed beans get no
                    // new url.
                    if (endCount[0] == list.size()) {
                        ContextMessage.sendMsg("action_temp_strokes_file_all_upload_success", new UploadTempStrokesFileBean(taskId, list));
                    }
                }
            }, false);
        }
    }
}
