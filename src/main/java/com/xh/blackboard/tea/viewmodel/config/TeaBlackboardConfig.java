/*
 * Builds folder paths for each classroom under the app's base path, as
 * blackboard/tea/<classroomId>, with paint and thumb subfolders. init must run before any getter.
 * Each getter creates its folder if it does not exist.
 */
package com.xh.blackboard.tea.viewmodel.config;

import com.xh.business_module.fileconfig.FilePathUtil;

import java.io.File;

/**
 * Where the tea side keeps a classroom's blackboard: database, stroke files and thumbnails.
 */
public class TeaBlackboardConfig {
    private static String rootDir;

    public static void init(String classroomId) {
        rootDir = FilePathUtil.getXueHaiFileBasePath() + "blackboard" + File.separator + "tea" + File.separator + classroomId;
    }

    public static String getDatabaseDir() {
        return dir("");
    }

    public static String getPaintDir() {
        return dir("paint");
    }

    public static String getThumbDir() {
        return dir("thumb");
    }

    private static String dir(String name) {
        // An empty name gives the root folder itself; the result of mkdirs is ignored, so a folder
        // that already exists is accepted.
        File dir = name.isEmpty() ? new File(rootDir) : new File(rootDir, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
