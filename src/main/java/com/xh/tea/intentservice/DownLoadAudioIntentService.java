/*
 * Handles one intent at a time on the IntentService worker thread. onHandleIntent accepts two
 * actions. If the given local path exists, it reuses it. Otherwise it downloads the online audio
 * into the audio folder under a key-based name. After the download it saves the path in the task
 * detail table, and also in the material table when the audio is a material, then posts the
 * result. startDownloadService only builds the material action; the desktop action is handled
 * whenever an intent carries it.
 */
package com.xh.tea.intentservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.manager.DownloadFileManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;

import java.io.File;

/**
 * Fetches a task's relevance audio (a material of a task, or a desktop record) unless it is on
 * disk already, keeps the local path, and tells the screens with "action_action_down_audio_success".
 */
public class DownLoadAudioIntentService extends IntentService {
    private static final String TAG = "DownLoadAudioIntentService";
    static final String ACTION_DOWN_AUDIO = "com.xh.business_module.action.action_down_audio";
    static final String ACTION_DOWN_AUDIO_FROM_DESKTOP = "com.xh.business_module.action.action_down_audio2";

    public DownLoadAudioIntentService() {
        super(TAG);
    }

    public static void startDownloadService(String taskId, String materialId, String taskMemo, String onlineAudioUrl,
                                            String localAudioPath, long audioTime) {
        Context context = Utils.getContext();
        Intent intent = new Intent(context, DownLoadAudioIntentService.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("materialId", materialId);
        intent.putExtra("taskMemo", taskMemo);
        intent.putExtra("onlineAudioUrl", onlineAudioUrl);
        intent.putExtra("localAudioPath", localAudioPath);
        // The long is cast to int because onHandleIntent reads it with getIntExtra; a value
        // outside int range would be cut by the cast.
        intent.putExtra("AudioTime", (int) audioTime);
        intent.setAction(ACTION_DOWN_AUDIO);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The platform may hand a null intent to onHandleIntent, so there is nothing to do then.
        if (intent == null) {
            return;
        }
        boolean fromDeskTop = ACTION_DOWN_AUDIO_FROM_DESKTOP.equals(intent.getAction());
        // Any action other than the two known ones is ignored.
        if (!fromDeskTop && !ACTION_DOWN_AUDIO.equals(intent.getAction())) {
            return;
        }
        String taskId = intent.getStringExtra("taskId");
        String desktopId = intent.getStringExtra("desktopId");
        String materialId = intent.getStringExtra("materialId");
        String taskMemo = intent.getStringExtra("taskMemo");
        String onlineAudioUrl = intent.getStringExtra("onlineAudioUrl");
        String localAudioPath = intent.getStringExtra("localAudioPath");
        int audioTime = intent.getIntExtra("AudioTime", 0);
        // A desktop record is keyed by its own task, a material audio by the material.
        String audioKey = fromDeskTop ? taskId : materialId;
        // A stored path counts only while its file still exists. In that case the message is sent
        // at once, with no download and no database write.
        if (!TextUtils.isEmpty(localAudioPath) && new File(localAudioPath).exists()) {
            ContextMessage.sendMsg("action_action_down_audio_success",
                    new AudioDownLoadBean(taskId, desktopId, taskMemo, localAudioPath, audioTime));
            return;
        }
        // The target name is the audio folder plus the key plus ".amr". For example, material id
        // m42 becomes "<audio folder>m42.amr", so repeated requests for one key use the same file
        // name.
        DownloadFileManager.getInstance().downloadFile(onlineAudioUrl, FilePathUtil.getAudioPath() + audioKey + ".amr",
                new DownloadFileManager.DownloadFileObserver() {
                    @Override
                    public void onDownloadProgress(int progress) {
                    }

                    @Override
                    public void onStartDownload(boolean isUseResumeFile) {
                    }

                    @Override
                    public void onDownloadSuccess(String localFilePath, Object[] args) {
                        // The task detail row is updated by key for both kinds. Only a material
                        // download also updates the material table, since a desktop key is a task
                        // id.
                        TaskDetailDaoHelper.getInstance().updateAudioLocalUrl(audioKey, localFilePath);
                        if (!fromDeskTop) {
                            MaterialInfoEntityDaoHelper.newInstance().updateAudioLocalUrl(audioKey, localFilePath);
                        }
                        ContextMessage.sendMsg("action_action_down_audio_success",
                                new AudioDownLoadBean(taskId, desktopId, taskMemo, localFilePath, audioTime));
                    }

                    @Override
                    public void onDownloadFailed(int code, String msg) {
                        // A failure is only logged; no message is posted, so a screen waiting for
                        // this audio hears nothing.
                        HLog.d(TAG, "下载音频失败 code=" + code + " msg=" + msg + " url=" + onlineAudioUrl);
                    }
                });
    }
}
