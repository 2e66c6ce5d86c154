/*
 * Keeps one cached note file per task page and tracks whether it still needs uploading. The three
 * public change methods all go through saveNote. saveNote reuses the page's row found by pageQuery
 * (task, page and note source) or builds a new one, then stores the new local path with upload
 * status reset to 0. queryAllNeedUploadNoteCache reads the pending rows back, and updateNoteCache
 * writes back a row changed elsewhere.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.NoteCacheDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记缓存dao：每个任务每页一条，草稿笔记的noteFrom为"draft"，普通笔记为""；uploadStatus 0待上传，1已上传
 */
public class NoteCacheDaoHelper {
    private static final String NOTE_FROM_DRAFT = "draft";
    private static NoteCacheDaoHelper noteCacheDaoHelper;
    private final NoteCacheDao noteCacheDao;

    public static synchronized NoteCacheDaoHelper getInstance() {
        if (noteCacheDaoHelper == null) {
            noteCacheDaoHelper = new NoteCacheDaoHelper();
        }
        return noteCacheDaoHelper;
    }

    private NoteCacheDaoHelper() {
        noteCacheDao = DaoManager.getInstance().getDaoSession().getNoteCacheDao();
    }

    /**
     * 笔记页改变：记下本地文件，待上传
     */
    public void noteChangeOper(String taskId, int pageNo, String localPath) {
        saveNote(taskId, null, pageNo, "", localPath);
    }

    public void noteChangeOper(String taskId, String userId, int pageNo, String localPath) {
        saveNote(taskId, userId, pageNo, "", localPath);
    }

    public void noteChangeOperByDraft(String taskId, int pageNo, String localPath) {
        saveNote(taskId, null, pageNo, NOTE_FROM_DRAFT, localPath);
    }

    /**
     * With a null userId no user filter is added, so the first row for that page is reused
     * whatever its userId. Every save marks the row pending again, even one that was already
     * uploaded (status 1).
     */
    private void saveNote(String taskId, String userId, int pageNo, String noteFrom, String localPath) {
        QueryBuilder<NoteCache> queryBuilder = pageQuery(taskId, pageNo, noteFrom);
        if (userId != null) {
            queryBuilder.where(NoteCacheDao.Properties.UserId.eq(userId));
        }
        List<NoteCache> list = queryBuilder.limit(1).list();
        // A new row gets the page's keys and the given userId with status 0; its local path is set
        // just below.
        NoteCache noteCache = list.isEmpty() ? new NoteCache(null, taskId, userId, pageNo, noteFrom, null, null, 0) : list.get(0);
        noteCache.setLocalPath(localPath);
        noteCache.setUploadStatus(0);
        noteCacheDao.insertOrReplace(noteCache);
    }

    private QueryBuilder<NoteCache> pageQuery(String taskId, int pageNo, String noteFrom) {
        return noteCacheDao.queryBuilder().where(NoteCacheDao.Properties.TaskId.eq(taskId),
                NoteCacheDao.Properties.PageNo.eq(pageNo), NoteCacheDao.Properties.NoteFrom.eq(noteFrom));
    }

    public NoteCache queryByTaskIdAndPage(String taskId, int pageNo, String noteFrom) {
        List<NoteCache> list = pageQuery(taskId, pageNo, noteFrom).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void updateNoteCache(NoteCache noteCache) {
        noteCacheDao.insertOrReplace(noteCache);
    }

    /**
     * Matches on task and status only, so draft and ordinary pages both come back.
     */
    public ArrayList<NoteCache> queryAllNeedUploadNoteCache(String taskId) {
        return new ArrayList<>(noteCacheDao.queryBuilder().where(NoteCacheDao.Properties.TaskId.eq(taskId),
                NoteCacheDao.Properties.UploadStatus.eq(0)).list());
    }

    public void deleteNoteCache(String taskId, int pageNo, String noteFrom) {
        // Deletes every matching row in one transaction, not only the first one.
        noteCacheDao.deleteInTx(pageQuery(taskId, pageNo, noteFrom).list());
    }
}
