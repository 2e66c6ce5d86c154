/*
 * Builds a classroom's folder under the app's file base path once init has run, and hands out
 * folders inside it, creating them on demand.
 */
package com.xh.blackboard.stu.viewmodel.config;

import com.xh.business_module.fileconfig.FilePathUtil;

import java.io.File;

/**
 * Where the stu side keeps a classroom's blackboard: database, stroke files and thumbnails.
 */
public class StuBlackboardConfig {
    private static String rootDir;

    public static void init(String classroomId) {
        rootDir = FilePathUtil.getXueHaiFileBasePath() + "blackboard" + File.separator + "stu" + File.separator + classroomId;
    }

    public static String getDatabaseDir() {
        return dir("");
    }

    public static String getPaintDir() {
        return dir("paint");
    }

    private static String dir(String name) {
        // An empty name gives the classroom folder itself, which holds the database.
        File dir = name.isEmpty() ? new File(rootDir) : new File(rootDir, name);
        // mkdirs creates any missing parents; the path is returned even when the folder already
        // existed.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
