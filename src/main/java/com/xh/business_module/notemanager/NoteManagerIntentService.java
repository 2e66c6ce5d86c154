/*
 * Handles one handwriting intent for a task. The handwriting string is taken from the memory cache
 * by key and then removed from it. For normal notes it reads the new page's saved note and
 * broadcasts it when the page changed, then writes the old page's note and records its path when
 * the note changed. For drafts it either reads the draft file and broadcasts it for recovery, or
 * saves the changed draft and records its path.
 */
package com.xh.business_module.notemanager;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.common.log.ZhLog;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.ContextMessage;

public class NoteManagerIntentService extends IntentService {
    /**
     * 旧页
     */
    public static final String DEFAULTPAGE = "defaultpage";
    /**
     * 新页
     */
    public static final String NEWPAGE = "newPage";
    /**
     * 缓存的key
     */
    public static final String HANDLEWRITE_KEY = "handlewrite_key";
    /**
     * 旧值是否改变
     */
    public static final String NOTEHASCHANGE = "notehaschange";

    public static final String TASKID = "taskid";
    public static final String DRAFT_STATUS = "draft_status";
    public static final String DRAFT_RECOVER_STATUS = "draft_recover_status";
    /**
     * 当前插入的action
     */
    public static final String HANDWRITE_ACTION = "handwrite_action";

    public NoteManagerIntentService(String name) {
        super(name);
    }

    public NoteManagerIntentService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Missing extras default to page 0, key 0 and false flags.
        int defaultPage = intent.getIntExtra(DEFAULTPAGE, 0);
        int newPage = intent.getIntExtra(NEWPAGE, 0);
        Long key = intent.getLongExtra(HANDLEWRITE_KEY, 0);
        Object handwriteObject = CacheHelper.getInstance().getDataFromMemCache(key);
        String taskId = intent.getStringExtra(TASKID);
        boolean noteHasChange = intent.getBooleanExtra(NOTEHASCHANGE, false);
        boolean isDraftNote = intent.getBooleanExtra(DRAFT_STATUS, false);
        boolean isDraftReCover = intent.getBooleanExtra(DRAFT_RECOVER_STATUS, false);
        // The entry is removed from the memory cache right after it is fetched, so the handwriting
        // lives on only in the local variable.
        CacheHelper.getInstance().removeDataFromMemory(key);

        String handwriteStr = "";
        if (handwriteObject != null) {
            handwriteStr = handwriteObject.toString();
        }
        // A null cache entry, or one whose text is empty, becomes "" and is saved as an empty
        // note.
        if (TextUtils.isEmpty(handwriteStr)) {
            handwriteStr = "";
        }
        if (!isDraftNote) {
            ZhLog.logNoToSave("ppt翻页: " + "taskid:" + taskId + "  noteHasChange：" + noteHasChange + "   defaultpage:" + defaultPage + "   newPage:" + newPage);
            // The target page is loaded only on a real page change: going from page 3 to 4 reads
            // "4.txt" and broadcasts it as a non-draft note, or "" if there is none.
            if (defaultPage != newPage) {
                String pptPageHandWrite = NoteFileManager.getInstance().readNote(taskId, newPage);
                recoverNextPageHandWrite(pptPageHandWrite, taskId, newPage, false);
            }
            if (noteHasChange) {
                // Page -1 is stored as page 0, so its note goes to "0.txt".
                defaultPage = defaultPage == -1 ? 0 : defaultPage;
                String filePath = NoteFileManager.getInstance().writeNote(taskId, handwriteStr, defaultPage);
                // The database is updated only when the write returned a path; "" means the write
                // failed.
                if (!TextUtils.isEmpty(filePath)) {
                    NoteCacheDaoHelper.getInstance().noteChangeOper(taskId, defaultPage, filePath);
                }
            }
        } else {//草稿
            // Draft recovery reads the draft for defaultPage, not newPage, and broadcasts it with
            // the draft flag set.
            if (isDraftReCover) {
                String pptPageHandWrite = NoteFileManager.getInstance().readNoteDraft(taskId, defaultPage);
                recoverNextPageHandWrite(pptPageHandWrite, taskId, defaultPage, true);
            } else {
                if (noteHasChange) {
                    String filePath = NoteFileManager.getInstance().writeNoteDraft(taskId, handwriteStr, defaultPage);
                    if (!TextUtils.isEmpty(filePath)) {
                        NoteCacheDaoHelper.getInstance().noteChangeOperByDraft(taskId, defaultPage, filePath);
                    }
                }
            }
        }
    }

    /**
     * The last parameter becomes the draft status of the broadcast
     * "update_current_page_handwriting" message; the handwriting may be "".
     */
    public void recoverNextPageHandWrite(String handwrite, String taskId, int pageNo, boolean noteChange) {
        RecoverNoteCache recoverNoteCache = new RecoverNoteCache();
        recoverNoteCache.setTaskId(taskId);
        recoverNoteCache.setPageNo(pageNo);
        recoverNoteCache.setDraftStatus(noteChange);
        recoverNoteCache.setHandWrite(handwrite);
        ContextMessage.sendMsg("update_current_page_handwriting", recoverNoteCache);
    }
}
