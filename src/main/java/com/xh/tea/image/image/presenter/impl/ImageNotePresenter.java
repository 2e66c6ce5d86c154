package com.xh.tea.image.image.presenter.impl;

import android.text.TextUtils;
import android.util.SparseArray;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.NoteCacheDaoHelper;
import com.xh.business_module.notemanager.NoteFileManager;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Base of the presenters of screens that show image pages with notes (strokes) on them.
 * Changed pages are collected by saveImagePageChange and written as the task's note files, with
 * their cache entries, by saveImageNote.
 */
public class ImageNotePresenter<V> extends XhBasePresenter<V> {
    /**
     * Keyed by page number. A later change to the same page replaces the earlier one, so only a
     * page's last strokes are written.
     */
    private final SparseArray<String> changedNotes = new SparseArray<>();
    private final SparseArray<String> changedDrafts = new SparseArray<>();

    /**
     * Null strokes are kept as an empty string, so the writers never get null.
     */
    public void saveImagePageChange(int pageNo, String strokes, boolean isDraft) {
        (isDraft ? changedDrafts : changedNotes).put(pageNo, strokes == null ? "" : strokes);
    }

    public void saveImageNote(String taskId, MaterialInfoEntity material) {
        for (int i = 0; i < changedNotes.size(); i++) {
            String path = NoteFileManager.getInstance().writeNote(taskId, changedNotes.valueAt(i), changedNotes.keyAt(i));
            // Only a file that was written, shown by a non-empty path, gets a cache entry.
            if (!TextUtils.isEmpty(path)) {
                NoteCacheDaoHelper.getInstance().noteChangeOper(taskId, changedNotes.keyAt(i), path);
            }
        }
        for (int i = 0; i < changedDrafts.size(); i++) {
            String path = NoteFileManager.getInstance().writeNoteDraft(taskId, changedDrafts.valueAt(i), changedDrafts.keyAt(i));
            if (!TextUtils.isEmpty(path)) {
                NoteCacheDaoHelper.getInstance().noteChangeOperByDraft(taskId, changedDrafts.keyAt(i), path);
            }
        }
        // Both sets are cleared even for pages whose write gave no path, so those changes are not
        // written again.
        changedNotes.clear();
        changedDrafts.clear();
        // The material the notes were written on is kept with them.
        if (material != null) {
            MaterialInfoEntityDaoHelper.newInstance().insert(material, material.getType());
        }
    }
}
