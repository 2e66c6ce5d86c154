/*
 * Restores a task's note cache off the main thread. IntentService runs each intent on its own
 * worker thread, where the blocking request is allowed. It always sends recover_note_cache_success
 * once the fetch ends.
 */
package com.xh.business_module.notemanager;

import android.app.IntentService;
import android.content.Intent;

import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.common.util.ContextMessage;

/**
 * 打开课件时恢复任务的笔记缓存：取服务器上的笔记缓存（有变化的页记入本地笔记表），然后以
 * recover_note_cache_success 通知页面加载笔记；取不到时页面只加载本地已有的笔记。
 */
public class NoteCacheRecoverIntentService extends IntentService {
    public static final String TASK_ID = "recover_note_cache_taskid";

    public NoteCacheRecoverIntentService() {
        super("NoteCacheRecoverIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GetNoteCacheDataResponseBean cache = NoteCacheHttpRequestManager.getInstance().getDiffNoteCache(intent.getStringExtra(TASK_ID));
        // On failure, sends an empty bean instead of null, so receivers can read it without a null
        // check. Its notes list is null, and teaScale is 1.
        ContextMessage.sendMsg("recover_note_cache_success", cache == null ? new GetNoteCacheDataResponseBean() : cache);
    }
}
