/*
 * Holds one shared checker that uses a path's extension to decide whether a downloaded file must
 * be unpacked.
 */
package com.xh.communits;

/**
 * 下载路径检查
 */
public class FilePathCheckToos {

    private static final FilePathCheckToos instance = new FilePathCheckToos();

    public static FilePathCheckToos getInstance() {
        return instance;
    }

    /**
     * 压缩包（7z、zip）下载后需要解压
     */
    public boolean needDecode(String path) {
        if (path == null) {
            return false;
        }
        // Matching ignores case, so "Lesson.ZIP" and "a.7z" give true while "a.rar" gives false;
        // only the end of the path is checked.
        String lower = path.toLowerCase();
        return lower.endsWith(".7z") || lower.endsWith(".zip");
    }
}
