/*
 * Reads and writes note pages in the notebook database. init must run first, because every other
 * method uses the database handle it stores. Writes go through insertOrUpdate, which replaces the
 * whole row that has the same unique tag. uploadNoteList swaps in the pages inside one
 * transaction, and findAll reads one student's classroom pages back in page order.
 */
package com.xh.note.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.notestu.data.bean.NoteBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The note pages table of the notebook database (NoteDataModel.noteDb). A page is its unique tag.
 */
public class NoteDbHelper {
    static final String TABLE = "note";
    /**
     * Null until init runs; any call made earlier fails on it.
     */
    private SQLiteDatabase db;

    public void init() {
        db = NoteDatabase.open();
    }

    public void insertOrUpdate(NoteBean noteBean) {
        ContentValues values = new ContentValues();
        values.put("uniqueTag", noteBean.getUniqueTag());
        values.put("noteNetId", noteBean.getNoteNetId());
        values.put("userId", noteBean.getUserId());
        values.put("classroomId", noteBean.getClassroomId());
        values.put("noteIndex", noteBean.getIndex());
        values.put("updateTime", noteBean.getUpdateTime());
        values.put("paintPath", noteBean.getPaintPath());
        values.put("paintUrl", noteBean.getPaintUrl());
        values.put("thumbPath", noteBean.getThumbPath());
        values.put("thumbUrl", noteBean.getThumbUrl());
        // CONFLICT_REPLACE removes the row with the same tag and inserts the new one, so every
        // column comes from the bean, nulls included, and no old value survives.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Makes the stored pages of those users and classrooms exactly the given ones. */
    public void uploadNoteList(List<NoteBean> noteBeanList) {
        // If any step throws, endTransaction runs without setTransactionSuccessful, so everything
        // rolls back and the old pages stay.
        db.beginTransaction();
        try {
            // All deletions come before any insertion. Deleting inside the insert loop would wipe
            // pages just inserted for the same user and classroom. A repeated user and classroom
            // pair is simply deleted again, and an empty list changes nothing.
            for (NoteBean noteBean : noteBeanList) {
                db.delete(TABLE, "userId = ? AND classroomId = ?",
                        new String[]{String.valueOf(noteBean.getUserId()), String.valueOf(noteBean.getClassroomId())});
            }
            for (NoteBean noteBean : noteBeanList) {
                insertOrUpdate(noteBean);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes the whole page, not only its paint columns.
     */
    public void updatePaintInfo(NoteBean noteBean) {
        insertOrUpdate(noteBean);
    }

    /**
     * Only the time column changes; a tag with no stored row updates nothing.
     */
    public void updateTimeInfo(NoteBean noteBean) {
        ContentValues values = new ContentValues();
        values.put("updateTime", noteBean.getUpdateTime());
        db.update(TABLE, values, "uniqueTag = ?", new String[]{String.valueOf(noteBean.getUniqueTag())});
    }

    public void delete(NoteBean noteBean) {
        db.delete(TABLE, "uniqueTag = ?", new String[]{String.valueOf(noteBean.getUniqueTag())});
    }

    /** The student's pages of the classroom, in notebook order. */
    public List<NoteBean> findAll(long userId, String classroomId) {
        List<NoteBean> list = new ArrayList<>();
        // Ordering by noteIndex ascending gives notebook order. String.valueOf turns a null
        // classroom id into the text "null".
        try (Cursor cursor = db.query(TABLE, null, "userId = ? AND classroomId = ?",
                new String[]{String.valueOf(userId), String.valueOf(classroomId)}, null, null, "noteIndex")) {
            while (cursor.moveToNext()) {
                NoteBean noteBean = new NoteBean();
                // getColumnIndexOrThrow fails loudly if a column is missing, instead of reading
                // index -1.
                noteBean.setUniqueTag(cursor.getString(cursor.getColumnIndexOrThrow("uniqueTag")));
                noteBean.setNoteNetId(cursor.getString(cursor.getColumnIndexOrThrow("noteNetId")));
                noteBean.setUserId(cursor.getLong(cursor.getColumnIndexOrThrow("userId")));
                noteBean.setClassroomId(cursor.getString(cursor.getColumnIndexOrThrow("classroomId")));
                // The noteIndex column maps back to the bean's index.
                noteBean.setIndex(cursor.getInt(cursor.getColumnIndexOrThrow("noteIndex")));
                noteBean.setUpdateTime(cursor.getLong(cursor.getColumnIndexOrThrow("updateTime")));
                noteBean.setPaintPath(cursor.getString(cursor.getColumnIndexOrThrow("paintPath")));
                noteBean.setPaintUrl(cursor.getString(cursor.getColumnIndexOrThrow("paintUrl")));
                noteBean.setThumbPath(cursor.getString(cursor.getColumnIndexOrThrow("thumbPath")));
                noteBean.setThumbUrl(cursor.getString(cursor.getColumnIndexOrThrow("thumbUrl")));
                list.add(noteBean);
            }
        }
        return list;
    }
}
