/*
 * Opens the notebook database using the context, path and version from NoteDataModel.noteDb, and
 * creates both tables when the database is first created. Each call builds a new open helper and
 * returns that helper's writable database, so each caller keeps its own handle.
 */
package com.xh.note.data.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xh.note.data.NoteDataModel;

/**
 * The notebook database at NoteDataModel.noteDb, with its two tables.
 */
class NoteDatabase {

    static SQLiteDatabase open() {
        return new SQLiteOpenHelper(NoteDataModel.noteDb.context, NoteDataModel.noteDb.dbPath, null, NoteDataModel.noteDb.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Pages are keyed by unique tag alone, so storing a page with an existing tag
                // replaces that row.
                db.execSQL("CREATE TABLE " + NoteDbHelper.TABLE + " (uniqueTag TEXT PRIMARY KEY, noteNetId TEXT, userId INTEGER,"
                        + " classroomId TEXT, noteIndex INTEGER, updateTime INTEGER, paintPath TEXT, paintUrl TEXT,"
                        + " thumbPath TEXT, thumbUrl TEXT)");
                // Pictures are keyed by page tag and position together, so a page can hold several
                // pictures but only one at each position.
                db.execSQL("CREATE TABLE " + NoteImgDbHelper.TABLE + " (uniqueTag TEXT, position INTEGER, userId INTEGER,"
                        + " classroomId TEXT, noteIndex INTEGER, imgPath TEXT, imgUrl TEXT, canEdit INTEGER,"
                        + " PRIMARY KEY (uniqueTag, position))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }
}
