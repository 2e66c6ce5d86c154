/*
 * Starts DownLoadAudioIntentService to download one audio file, using the application context from
 * Utils. A single instance is created lazily on the first getInstance call and then reused. Each
 * public method packs its arguments into Intent extras and starts the service.
 */
package com.xh.tea.intentservice;

import android.content.Context;
import android.content.Intent;

import com.xh.common.util.Utils;

/**
 * DownloadIntentService的管理类
 */
public class DownloadIntentServiceManager {
    private static DownloadIntentServiceManager instance = null;

    private DownloadIntentServiceManager() {
    }

    public static DownloadIntentServiceManager getInstance() {
        if (instance == null) {
            instance = new DownloadIntentServiceManager();
        }
        return instance;
    }

    /**
     * Desktop variant: recordId travels under the "desktopId" key and the audio duration under
     * "AudioTime", and it uses a separate action so the service can tell this request from
     * startDownloadService.
     */
    public void startDownloadServiceFromDeskTop(String taskId, String recordId, String onlineAudioUrl, String localAudioPath, int AudioTime) {
        Context context = Utils.getContext();
        Intent intent = new Intent(context, DownLoadAudioIntentService.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("desktopId", recordId);
        intent.putExtra("onlineAudioUrl", onlineAudioUrl);
        intent.putExtra("localAudioPath", localAudioPath);
        intent.putExtra("AudioTime", AudioTime);
        intent.setAction("com.xh.business_module.action.action_down_audio2");
        context.startService(intent);
    }

    /**
     * Material variant: it sends a materialId instead of a desktop id, passes no duration, and
     * uses the action without the trailing "2".
     */
    public void startDownloadService(String taskId, String materialId, String onlineAudioUrl, String localAudioPath) {
        Context context = Utils.getContext();
        Intent intent = new Intent(context, DownLoadAudioIntentService.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("materialId", materialId);
        intent.putExtra("onlineAudioUrl", onlineAudioUrl);
        intent.putExtra("localAudioPath", localAudioPath);
        intent.setAction("com.xh.business_module.action.action_down_audio");
        context.startService(intent);
    }
}
