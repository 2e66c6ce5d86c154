/*
 * Restores the note for one page of a task. It looks up the database cache row for the task and
 * page, tagged "draft" or "". If the local file is blank or gone, it downloads the server copy to
 * the standard cache path, updates the row, then reads and broadcasts the note. If the local file
 * exists, it broadcasts only on student clients. The handler then polls a completion flag every
 * 200 ms, up to 40 s, so each intent finishes its download callback before the next intent is
 * processed.
 */
package com.xh.business_module.notemanager;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.http.HttpBaseDownload;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;

import java.io.File;

public class PdfNoteCacheRecorverOnePageService extends IntentService {

    public static final String TAG_CENTER_PAGE = "TAG_CENTER_PAGE";
    public static final String PDF_NOTECACHE_RECORVERONEPAGESERVICE_ACTION = "PDF_NOTECACHE_RECORVERONEPAGESERVICE_ACTION";

    //进入服务存入pageNo
    public static final String PPT_DOWNLOAD_PAGENO = "ppt_download_pageno";
    public static final String PPT_DOWNLOAD_TASKID = "ppt_download_taskid";
    public static final String PPT_DOWNLOAD_DRAFT_TAG = "ppt_download_draft_tag";
    /**
     * 20 * 2 * 1000 = 40000 ms, the longest the handler waits for a download callback.
     */
    private static final int MAX_EXECUTE_TIME = 20 * 2 * 1000; // 操作执行时间上限
    public PdfNoteCacheRecorverOnePageService() {
        super("");
    }

    public PdfNoteCacheRecorverOnePageService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            doHandOper(intent);
        } catch (Exception e) {
            e.printStackTrace();
            //出现异常保证后续的状态
            thisOnceReCoverHasFinshed = true;
        }
    }

    /**
     * Written by the download callbacks and read by the polling loop in doHandOper.
     */
    boolean thisOnceReCoverHasFinshed = false;
    long executeTime = 0;

    public void doHandOper(Intent intent) {
        // The flag and elapsed time persist on the service instance, so they are reset for every
        // intent.
        thisOnceReCoverHasFinshed = false;
        executeTime = 0;
        String taskId = intent.getStringExtra(PPT_DOWNLOAD_TASKID);
        int pageNo = intent.getIntExtra(PPT_DOWNLOAD_PAGENO, 0);
        boolean isDraftNote = intent.getBooleanExtra(PPT_DOWNLOAD_DRAFT_TAG, false);
        // The center page defaults to 1 and is only passed through to the broadcast.
        int conterPage = intent.getIntExtra(TAG_CENTER_PAGE, 1);
        ZhLog.logNoToSave("页面改变恢复笔记:" + "taskId：" + taskId + "  pageNo:" + pageNo);
        if (!TextUtils.isEmpty(taskId)) {
            NoteCache noteCacheData = NoteCacheDaoHelper.getInstance().queryByTaskIdAndPage(taskId, pageNo, isDraftNote ? "draft" : "");
            if (noteCacheData != null) {
                String localPath = noteCacheData.getLocalPath();
                String uploadPath = noteCacheData.getServerPath();
                HLog.v(PdfNoteCacheRecorverOnePageService.class.getSimpleName(), "localPath " + localPath + " serverPath " + uploadPath);
                // A download is needed when the row has no local path or its file was deleted; the
                // file is saved to the path built by the file manager for this task, page and
                // draft flag.
                if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
                    String localPathTemp = NoteFileManager.getInstance().getCachePathByTaskAndPage(taskId, pageNo, isDraftNote);
                    HLog.v(PdfNoteCacheRecorverOnePageService.class.getSimpleName(), "下载笔记 " + uploadPath);
                    HttpBaseDownload.download(uploadPath, localPathTemp, false, new HttpBaseDownload.BaseDownloadCallBack() {
                        @Override
                        public void onSuccess(String localPath) {
                            // The path reported by the download is stored, and noteFrom is set to
                            // the same tag used for the lookup.
                            noteCacheData.setLocalPath(localPath);
                            String noteFrom = isDraftNote ? "draft" : "";
                            noteCacheData.setNoteFrom(noteFrom);
                            NoteCacheDaoHelper.getInstance().updateNoteCache(noteCacheData);
                            //处理结束
                            thisOnceReCoverHasFinshed = true;
                            // The note is read by task, page and draft flag, which resolves to the
                            // download target built above.
                            String pptPageHandWrite = NoteFileManager.getInstance().readNote(taskId, pageNo, isDraftNote);
                            sendContextMsg(pptPageHandWrite, taskId, pageNo, isDraftNote, conterPage);
                        }

                        // On failure nothing is broadcast and the row is unchanged; only the wait
                        // ends.
                        @Override
                        public void onFailed(int errorCode, String errorStr) {
                            //处理结束
                            thisOnceReCoverHasFinshed = true;

                        }
                    });
                } else {
                    thisOnceReCoverHasFinshed = true;
                    // The file is already local, so the wait is skipped; only student clients
                    // receive the restored note.
                    if (RoleJudgmentHelper.getInstance().isStudentClient()) {
                        String pptPageHandWrite = NoteFileManager.getInstance().readNote(taskId, pageNo, isDraftNote);
                        sendContextMsg(pptPageHandWrite, taskId, pageNo, isDraftNote, conterPage);
                    }
                }
            } else {
                //处理结束
                thisOnceReCoverHasFinshed = true;
            }
        } else {
            thisOnceReCoverHasFinshed = true;
        }
        // If no callback sets the flag, 200 polls of 200 ms reach 40000 ms and end the wait; an
        // interrupt is printed and polling continues.
        while (!thisOnceReCoverHasFinshed) {
            try {
                Thread.sleep(200);
                executeTime += 200;
                if (executeTime >= MAX_EXECUTE_TIME) {
                    thisOnceReCoverHasFinshed = true;
                }
                ZhLog.logNoToSave("保证同步检测" + executeTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendContextMsg(String pptPageHandWrite, String taskId, int pageNo, boolean isDraftNote, int conterPage) {
        RecoverNoteCache recoverNoteCache = new RecoverNoteCache();
        recoverNoteCache.setHandWrite(pptPageHandWrite);
        recoverNoteCache.setPageNo(pageNo);
        recoverNoteCache.setCenterPageNo(conterPage);
        recoverNoteCache.setDraftStatus(isDraftNote);
        // hasDraft is set only for a draft whose text is non-empty, so an empty draft file reads
        // as having no draft.
        if (isDraftNote && !TextUtils.isEmpty(pptPageHandWrite)) {
            recoverNoteCache.setHasDraft(true);
        }
        recoverNoteCache.setTaskId(taskId);
        ContextMessage.sendMsg("recover_current_page_handwriting", recoverNoteCache);
    }

}
