/*
 * Fetches a task's note cache with a blocking request and brings the local note table up to date.
 * A new page becomes a new row. A page whose server path has changed gets the new path and loses
 * its local file path. A page whose path is unchanged is left alone. The method returns the parsed
 * data, or null on failure.
 */
package com.xh.business_module.notemanager;

import android.text.TextUtils;

import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.xhcore.common.http.strategy.xh.request.XHRequestProxy;

/**
 * 笔记缓存请求：在调用线程上同步取任务的笔记缓存，把服务器上有变化的页记入本地笔记表（清掉旧的本地文件路径），
 * 之后由 PdfNoteCacheRecorverOnePageService 下载恢复。
 */
public class NoteCacheHttpRequestManager {
    private static final String TAG = "NoteCacheHttpRequestManager";
    private static final NoteCacheHttpRequestManager instance = new NoteCacheHttpRequestManager();

    public static NoteCacheHttpRequestManager getInstance() {
        return instance;
    }

    /**
     * 失败时返回null
     */
    public GetNoteCacheDataResponseBean getDiffNoteCache(String taskId) {
        // A one-element array lets the callback hand back a value, since it cannot assign to a
        // local variable.
        GetNoteCacheDataResponseBean[] result = new GetNoteCacheDataResponseBean[1];
        XHRequestProxy.createOkHttp()
                .setMethod("GET")
                .setUrl("/api/v1/noteCache/tasks/" + taskId)
                .setIsAsync(false)
                .setExchangeToMainThread(false)
                .setCallback(new BaseRequestCallBack<NoteCacheResBean>() {
                    @Override
                    public void successCallBack(NoteCacheResBean response) {
                        // If the body has no data, this stays null and the method returns null,
                        // just as on failure.
                        result[0] = response.data;
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "获取笔记缓存失败 code=" + code + " msg=" + msg);
                    }
                })
                .request();
        GetNoteCacheDataResponseBean data = result[0];
        if (data != null && data.getNotes() != null) {
            for (GetNoteCacheDataResponseBean.NoteBean note : data.getNotes()) {
                // Pages are keyed by task, page number and source. Notes and drafts of the same
                // page are kept as separate rows.
                NoteCache cache = NoteCacheDaoHelper.getInstance().queryByTaskIdAndPage(taskId, note.getPageNo(), note.getNoteFrom());
                if (cache == null) {
                    cache = new NoteCache(null, taskId, null, note.getPageNo(), note.getNoteFrom(), null, null, 1);
                } else if (TextUtils.equals(cache.getServerPath(), note.getServerPath())) {
                    continue;
                }
                cache.setServerPath(note.getServerPath());
                cache.setLocalPath(null);
                // New and changed rows both get upload status 1.
                cache.setUploadStatus(1);
                NoteCacheDaoHelper.getInstance().updateNoteCache(cache);
            }
        }
        return data;
    }

    private static class NoteCacheResBean {
        GetNoteCacheDataResponseBean data;
    }
}
