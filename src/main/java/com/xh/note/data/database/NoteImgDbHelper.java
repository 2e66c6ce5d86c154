/*
 * Reads and writes the pictures pasted on note pages; init must run before any other call.
 * insertOrUpdate replaces a picture row as a whole when both its page tag and position match,
 * delete removes it by that same pair, and findAll reads rows back for one user and classroom.
 */
package com.xh.note.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xh.notestu.data.bean.NoteImgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pasted pictures table of the notebook database. A picture is its page's tag and position.
 */
public class NoteImgDbHelper {
    static final String TABLE = "note_img";
    private SQLiteDatabase db;

    public void init() {
        db = NoteDatabase.open();
    }

    public void insertOrUpdate(NoteImgBean imgBean) {
        ContentValues values = new ContentValues();
        values.put("uniqueTag", imgBean.getUniqueTag());
        values.put("position", imgBean.getPosition());
        values.put("userId", imgBean.getUserId());
        values.put("classroomId", imgBean.getClassroomId());
        values.put("noteIndex", imgBean.getIndex());
        values.put("imgPath", imgBean.getImgPath());
        values.put("imgUrl", imgBean.getImgUrl());
        // SQLite has no boolean column, so the flag is stored as 1 or 0 and read back as true for
        // any non-zero value.
        values.put("canEdit", imgBean.isCanEdit() ? 1 : 0);
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Each picture is written separately, with no shared transaction, so each insert commits on
     * its own.
     */
    public void insertOrUpdate(List<NoteImgBean> imgBeanList) {
        for (NoteImgBean imgBean : imgBeanList) {
            insertOrUpdate(imgBean);
        }
    }

    public void delete(NoteImgBean imgBean) {
        // Both key parts are needed; deleting by tag alone is not offered.
        db.delete(TABLE, "uniqueTag = ? AND position = ?",
                new String[]{String.valueOf(imgBean.getUniqueTag()), String.valueOf(imgBean.getPosition())});
    }

    public List<NoteImgBean> findAll(long userId, String classroomId) {
        List<NoteImgBean> list = new ArrayList<>();
        try (Cursor cursor = db.query(TABLE, null, "userId = ? AND classroomId = ?",
                new String[]{String.valueOf(userId), String.valueOf(classroomId)}, null, null, "position")) {
            while (cursor.moveToNext()) {
                NoteImgBean imgBean = new NoteImgBean();
                imgBean.setUniqueTag(cursor.getString(cursor.getColumnIndexOrThrow("uniqueTag")));
                imgBean.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("position")));
                imgBean.setUserId(cursor.getLong(cursor.getColumnIndexOrThrow("userId")));
                imgBean.setClassroomId(cursor.getString(cursor.getColumnIndexOrThrow("classroomId")));
                imgBean.setIndex(cursor.getInt(cursor.getColumnIndexOrThrow("noteIndex")));
                imgBean.setImgPath(cursor.getString(cursor.getColumnIndexOrThrow("imgPath")));
                imgBean.setImgUrl(cursor.getString(cursor.getColumnIndexOrThrow("imgUrl")));
                imgBean.setCanEdit(cursor.getInt(cursor.getColumnIndexOrThrow("canEdit")) != 0);
                list.add(imgBean);
            }
        }
        return list;
    }
}
