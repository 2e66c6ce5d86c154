/*
 * Stores the teacher's pages as rows of one SQLite table, one row per page id, through an
 * SQLiteOpenHelper whose file path and version come from BlackboardDataConfig. Reads return one
 * classroom's pages ordered by creation time, and writes map a bean to all eleven columns through
 * values. The database is opened on the first query or write and closed by clearAll.
 */
package com.xh.blackboard.tea.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's pages kept on the device (strokes themselves are in files), in the blackboard
 * database under the given directory.
 */
public class TeaBlackboardDataModel {
    private static final String TABLE = "blackboard";
    private final SQLiteOpenHelper helper;

    public TeaBlackboardDataModel(String databaseDir) {
        // Must run before the helper is built, because the helper reads the path and version from
        // BlackboardDataConfig.
        BlackboardDataConfig.init(Utils.getContext(), databaseDir);
        helper = new SQLiteOpenHelper(Utils.getContext(), BlackboardDataConfig.blackboardDbBean.dbPath, null,
                BlackboardDataConfig.blackboardDbBean.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, classroomId TEXT, teaWidth INTEGER,"
                        + " teaHeight INTEGER, thumbUrl TEXT, thumbPath TEXT, strokeUrl TEXT, strokePath TEXT,"
                        + " createTime INTEGER, updateTime INTEGER, changed INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Any version change drops the table, so stored pages are lost rather than
                // migrated.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE);
                onCreate(db);
            }
        };
    }

    /** The classroom's pages, oldest first. */
    public List<BlackboardBean> findBlackboardList(String classroomId) {
        List<BlackboardBean> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "classroomId = ?",
                new String[]{String.valueOf(classroomId)}, null, null, "createTime")) {
            while (cursor.moveToNext()) {
                BlackboardBean bean = new BlackboardBean();
                bean.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
                bean.setClassroomId(cursor.getString(cursor.getColumnIndexOrThrow("classroomId")));
                bean.setTeaWidth(cursor.getInt(cursor.getColumnIndexOrThrow("teaWidth")));
                bean.setTeaHeight(cursor.getInt(cursor.getColumnIndexOrThrow("teaHeight")));
                bean.setThumbUrl(cursor.getString(cursor.getColumnIndexOrThrow("thumbUrl")));
                bean.setThumbPath(cursor.getString(cursor.getColumnIndexOrThrow("thumbPath")));
                bean.setStrokeUrl(cursor.getString(cursor.getColumnIndexOrThrow("strokeUrl")));
                bean.setStrokePath(cursor.getString(cursor.getColumnIndexOrThrow("strokePath")));
                bean.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow("createTime")));
                bean.setUpdateTime(cursor.getLong(cursor.getColumnIndexOrThrow("updateTime")));
                // changed is stored as 0 or 1; any nonzero value reads back as true.
                bean.setChanged(cursor.getInt(cursor.getColumnIndexOrThrow("changed")) != 0);
                list.add(bean);
            }
        }
        return list;
    }

    public void insertBlackboard(BlackboardBean bean) {
        // A row with the same id is replaced, so inserting a known page overwrites it.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values(bean), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateBlackboard(BlackboardBean bean) {
        // Matches by id only; a page with no row stays unstored.
        helper.getWritableDatabase().update(TABLE, values(bean), "id = ?", new String[]{bean.getId()});
    }

    public void deleteBlackboard(BlackboardBean bean) {
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{bean.getId()});
    }

    /** Lets go of the database; the pages stay on the device. */
    public void clearAll() {
        // A later read or write opens the database again through the helper.
        helper.close();
    }

    private static ContentValues values(BlackboardBean bean) {
        ContentValues values = new ContentValues();
        values.put("id", bean.getId());
        values.put("classroomId", bean.getClassroomId());
        values.put("teaWidth", bean.getTeaWidth());
        values.put("teaHeight", bean.getTeaHeight());
        values.put("thumbUrl", bean.getThumbUrl());
        values.put("thumbPath", bean.getThumbPath());
        values.put("strokeUrl", bean.getStrokeUrl());
        values.put("strokePath", bean.getStrokePath());
        values.put("createTime", bean.getCreateTime());
        values.put("updateTime", bean.getUpdateTime());
        values.put("changed", bean.isChanged() ? 1 : 0);
        return values;
    }
}
