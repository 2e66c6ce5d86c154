/*
 * Downloads one student's recorded voice answer as an .amr file on the IntentService worker thread
 * and broadcasts the result. startDownloadAction packs the arguments into an Intent,
 * onHandleIntent builds the local path from the save directory, student ID and record index, and
 * handleAction asks DownloadFileManager to fetch the URL to that path. On success an
 * AudioAnswerDownloadBean is sent through ContextMessage under action_down_audio_answer_success;
 * on failure the same download is retried while a failure counter stays at three or below.
 */
package com.xh.audioanswer.tea.manager;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;

/**
 * Describe:下载音答音频文件服务
 *
 */
public class DownloadAudioAnswerService extends IntentService {
    private static final String TAG = "DownloadAudioAnswerService";

    /**
     * 下载失败次数
     */
    private int mErrorSize;

    public DownloadAudioAnswerService() {
        super("DownloadAudioAnswerService");
    }

    public static void startDownloadAction(Context context, String saveFileDir, int stuId
            , int recordIndex, String audioUrl, int audioTime) {
        Intent intent = new Intent(context, DownloadAudioAnswerService.class);
        // The save directory travels under the key createTime, and onHandleIntent reads it back as
        // the first path argument.
        intent.putExtra("createTime", saveFileDir);
        intent.putExtra("stuId", stuId);
        intent.putExtra("recordIndex", recordIndex);
        intent.putExtra("audioUrl", audioUrl);
        intent.putExtra("audioTime", audioTime);
        context.startService(intent);
    }

    /**
     * Variant that also carries the student's name and the isRestore flag; the shorter overload
     * omits them, so onHandleIntent reads null and false for those two.
     */
    public static void startDownloadAction(Context context, String saveFileDir, int stuId, String stuName
            , int recordIndex, String audioUrl, int audioTime, boolean isRestore) {
        Intent intent = new Intent(context, DownloadAudioAnswerService.class);
        intent.putExtra("createTime", saveFileDir);
        intent.putExtra("stuId", stuId);
        intent.putExtra("recordIndex", recordIndex);
        intent.putExtra("audioUrl", audioUrl);
        intent.putExtra("audioTime", audioTime);
        intent.putExtra("stuName", stuName);
        intent.putExtra("isRestore", isRestore);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String createTime = intent.getStringExtra("createTime");
            int mStuId = intent.getIntExtra("stuId", 0);
            int recordIndex = intent.getIntExtra("recordIndex", 0);
            String audioUrl = intent.getStringExtra("audioUrl");
            int audioTime = intent.getIntExtra("audioTime", 0);
            String stuName = intent.getStringExtra("stuName");
            boolean isRestore = intent.getBooleanExtra("isRestore", false);
            // The path is the FilePathUtil answer path plus .amr; for example, directory d,
            // student 5 and record 2 give getAudioAnswerPath(d, 5, 2) + ".amr".
            String amrPath = FilePathUtil.getAudioAnswerPath(createTime, mStuId, recordIndex) + ".amr";
            handleAction(mStuId, stuName,recordIndex, audioUrl, amrPath, audioTime, isRestore);
        }
    }

    private void handleAction(int mStuId, String stuName, int recordIndex, String audioUrl, String amrPath, int audioTime, boolean isRestore) {
        //下载音频
        DownloadFileManager.getInstance().downloadFile(audioUrl, amrPath, new DownloadFileManager.DownloadFileObserver() {
            @Override
            public void onStartDownload(boolean isSuccess) {

            }

            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onDownloadSuccess(String path, Object[] obj) {
                HLog.d(TAG, "onDownloadSuccess: 下载音频成功 path=" + path);
                // The timestamp is in whole seconds, and the bean carries the saved path as the
                // downloader reports it.
                ContextMessage.sendMsg("action_down_audio_answer_success", new
                        AudioAnswerDownloadBean(mStuId, stuName, recordIndex, audioUrl, path, audioTime, System.currentTimeMillis() / 1000,isRestore));
            }

            @Override
            public void onDownloadFailed(int errorCode, String errorMsg) {
                // The counter is an instance field that is never reset, so it totals failures
                // across every intent this service instance handles. After failures 1, 2 and 3 the
                // download is retried; at failure 4 it stops without a broadcast. That gives at
                // most four attempts when the first download fails, and fewer if earlier downloads
                // already failed.
                mErrorSize++;
                HLog.d(TAG, "onDownloadFailed: mErrorSize=" + mErrorSize + " code=" + errorCode + " msg=" + errorMsg);
                if (mErrorSize <= 3) {
                    handleAction(mStuId,stuName, recordIndex, audioUrl, amrPath, audioTime, isRestore);
                }
            }
        });
    }
}
