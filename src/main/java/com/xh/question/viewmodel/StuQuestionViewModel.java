package com.xh.question.viewmodel;

import android.graphics.Bitmap;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.convert.ConvertWebpTools;

import java.io.File;

import frame.utils.FileUtil;

/**
 * Keeps the files of a question note being sent under the question directory.
 */
public class StuQuestionViewModel {
    /**
     * volatile makes other threads see a fully built instance through the double-checked lock in
     * getInstance.
     */
    private static volatile StuQuestionViewModel instance;

    public static StuQuestionViewModel getInstance() {
        if (instance == null) {
            synchronized (StuQuestionViewModel.class) {
                if (instance == null) {
                    instance = new StuQuestionViewModel();
                }
            }
        }
        return instance;
    }

    private StuQuestionViewModel() {
    }

    /** The note's picture as webp; its path. */
    public String saveSendBitmap(Bitmap bitmap) {
        // The name is the current time in milliseconds. Two pictures saved in the same millisecond
        // share a path, and the later one overwrites the earlier.
        String path = dir() + File.separator + System.currentTimeMillis() + ".webp";
        // No listener is set. The path is returned as soon as compress returns.
        ConvertWebpTools.getInstance().setConverListener(null).compress(bitmap, 100, path);
        return path;
    }

    /** A copy of the note's stroke file named saveName; its path, or null when it cannot be copied. */
    public String saveSendPaint(String paintPath, String saveName) {
        String target = dir() + File.separator + saveName;
        return FileUtil.copyFile(paintPath, target) ? target : null;
    }

    /**
     * The directory is created on every call. mkdirs returning false because it already exists is
     * ignored.
     */
    private static String dir() {
        File dir = new File(FilePathUtil.getXueHaiFileBasePath(), "question");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
