/*
 * Builds the notebook's folder paths from a classroom id set once by init, and creates each folder
 * when it is asked for. It also keeps the last page and sync time in shared preferences, keyed by
 * student and classroom.
 */
package com.xh.notestu.viewmodel.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.util.Utils;

import java.io.File;

/**
 * Where the notebook of the current classroom keeps its files, and the page and sync time it
 * remembers per student and classroom.
 */
public class NoteConfig {
    private static final String PREFERENCES = "note_config";
    private static String classroomId;

    public static void init(String classroomId) {
        // Must run before any path is asked for; the remembered page and time take their own
        // classroom id instead.
        NoteConfig.classroomId = classroomId;
    }

    public static String getLocalFileBasePath() {
        return dir(FilePathUtil.getNotePath() + File.separator + classroomId);
    }

    public static String getPaintPath(String uniqueTag) {
        // Gives base/paint/<uniqueTag>.paint and creates the paint folder.
        return dir(getLocalFileBasePath() + File.separator + "paint") + File.separator + uniqueTag + ".paint";
    }

    public static String getSaveImgDir(String uniqueTag) {
        return dir(getLocalFileBasePath() + File.separator + "img" + File.separator + uniqueTag);
    }

    public static String getTempDir() {
        return dir(getLocalFileBasePath() + File.separator + "temp");
    }

    public static String getSendBottomImgName() {
        return "send_bottom.webp";
    }

    public static String getSendRenderImgName() {
        return "send_render.webp";
    }

    public static String getSendPaintPath() {
        // Only the base folder is created here, and send.paint sits directly in it.
        return getLocalFileBasePath() + File.separator + "send.paint";
    }

    public static int getRecoveryPageIndex(long userId, String classroomId) {
        // The key is page_<userId>_<classroomId>, such as page_7_c1; the result is 0 when nothing
        // is stored.
        return preferences().getInt("page_" + userId + "_" + classroomId, 0);
    }

    public static void setRecoveryPageIndex(long userId, String classroomId, int index) {
        // apply writes to disk in the background, but the value can be read back at once.
        preferences().edit().putInt("page_" + userId + "_" + classroomId, index).apply();
    }

    public static long getNoteUpdateTime(long userId, String classroomId) {
        return preferences().getLong("time_" + userId + "_" + classroomId, 0);
    }

    public static void setNoteUpdateTime(long userId, String classroomId, long time) {
        preferences().edit().putLong("time_" + userId + "_" + classroomId, time).apply();
    }

    private static SharedPreferences preferences() {
        return Utils.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String dir(String path) {
        // The result of mkdirs is ignored: the path is returned either way, and existing folders
        // are left as they are.
        new File(path).mkdirs();
        return path;
    }
}
