/*
 * Writes one page of a user's strokes to a note file. Only when a non-empty path comes back does
 * it record that path in the note cache database under the task, user and page.
 */
package com.xh.synchronous.manager;

import android.text.TextUtils;

import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.notemanager.NoteFileManager;

public class SaveAnswerNoteManager {
    /**
     * 外部调用保存笔记逻辑到本地。
     *
     * @param taskId  业务ID。
     * @param strokes 存入的笔迹。
     */
    public static void saveCollectNote(String taskId, String userId, String strokes, int pageIndex) {
        String path = NoteFileManager.getInstance().writeNote(userId, strokes, pageIndex);
        // An empty or null path skips the database update, so nothing in the cache points at a
        // missing file.
        if (!TextUtils.isEmpty(path)) {
            NoteCacheDaoHelper.getInstance().noteChangeOper(taskId, userId, pageIndex, path);
        }
    }
}
