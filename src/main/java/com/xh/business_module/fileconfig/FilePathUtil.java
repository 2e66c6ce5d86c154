/*
 * Builds local paths under filesDir/xuehai and creates each directory with mkdirs before
 * returning, so callers can write a file at once. Each method passes a relative folder to dir,
 * then appends a separator for directory paths or a file name built from its arguments.
 * getFullCameraPath uses the shared DCIM/Camera folder instead.
 */
package com.xh.business_module.fileconfig;

import android.os.Environment;

import com.xh.common.util.Utils;

import java.io.File;

/**
 * 本地文件路径：都在应用的 files 目录下的 xuehai 目录中。
 * 以 File.separator 结尾的是目录（getNotePath、getMicroRecordPath 除外，调用方自己拼分隔符），其余是文件路径；返回前建好所在目录。
 */
public class FilePathUtil {

    public static String getXueHaiFileBasePath() {
        return dir("") + File.separator;
    }

    public static String getNotePath() {
        return dir("note");
    }

    public static String getDownLoadPath() {
        return dir("download") + File.separator;
    }

    public static String getMicroRecordPath() {
        return dir("microRecord");
    }

    public static String getAudioAnswerRoot() {
        return dir("audioAnswer") + File.separator;
    }

    /**
     * 不含扩展名
     */
    public static String getAudioAnswerPath(String createTime, int stuId, int recordIndex) {
        // Only the directory is created, and the caller adds the extension; e.g. createTime "t1",
        // stuId 7, index 2 gives .../audioAnswer/t1/7_2.
        return dir("audioAnswer" + File.separator + createTime) + File.separator + stuId + "_" + recordIndex;
    }

    public static String getAudioPath() {
        return dir("audio") + File.separator;
    }

    public static String getTempWepPath() {
        return dir("temp" + File.separator + "webp") + File.separator;
    }

    public static String getImageSmallClassPath() {
        return dir("imageSmallClass") + File.separator;
    }

    /**
     * 系统相册目录
     */
    public static String getFullCameraPath() {
        // Uses public external storage rather than app files, so the folder is shared with the
        // system gallery.
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.mkdirs();
        return camera.getAbsolutePath() + File.separator;
    }

    public static String getFilePathWithTime(String suffix) {
        return getFilePathWithTime(0, suffix);
    }

    public static String getFilePathWithTime(int index, String suffix) {
        // Names are the current millisecond time plus the index; e.g. index 0 with suffix ".jpg"
        // gives image/<millis>_0.jpg, so two calls in the same millisecond with the same index
        // give the same name.
        return dir("image") + File.separator + System.currentTimeMillis() + "_" + index + suffix;
    }

    /**
     * 学生作答的临时文件
     *
     * @param isHandwriting true 手写笔迹，false 键盘作答
     */
    public static String getTempAnswerFileRoot(String taskId, boolean isHandwriting, int index) {
        // One folder per task, with the prefix set by the input mode; e.g. task "a", handwriting,
        // index 3 gives tempAnswer/a/handwriting_3 with no extension.
        return dir("tempAnswer" + File.separator + taskId) + File.separator + (isHandwriting ? "handwriting_" : "keyboard_") + index;
    }

    public static String getTeacherHandwritingAnswerFileRoot(String taskId) {
        return dir("teacherAnswer" + File.separator + taskId) + File.separator + "handwriting";
    }

    public static String getTeacherKeyboardAnswerFileRoot(String taskId) {
        return dir("teacherAnswer" + File.separator + taskId) + File.separator + "keyboard";
    }

    public static String getTeacherLocalImageStrokePath(String materialId, String name, int position) {
        return dir("teacherImage" + File.separator + materialId) + File.separator + name + "_" + position;
    }

    /**
     * 老师批改笔迹的本地文件
     */
    public static String getAnswerLocalStrokesFile(String taskId, int stuId, int index, long time) {
        // Local and downloaded strokes share one folder per task and student and differ only by
        // the _local or _download ending.
        return dir("answerStrokes" + File.separator + taskId + File.separator + stuId) + File.separator + index + "_" + time + "_local";
    }

    /**
     * 老师批改笔迹的下载文件
     */
    public static String getAnswerDownloadStrokesFile(String taskId, int stuId, int index, long time) {
        return dir("answerStrokes" + File.separator + taskId + File.separator + stuId) + File.separator + index + "_" + time + "_download";
    }

    /**
     * An empty child gives the xuehai root itself; nested children such as temp/webp are created
     * in one mkdirs call.
     */
    private static String dir(String child) {
        File dir = new File(new File(Utils.getContext().getFilesDir(), "xuehai"), child);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
