/*
 * Stores each page's handwriting note as a text file under the note root, in a folder named after
 * the task id. History files are named after the page number, like "3.txt", and draft files carry
 * the draft prefix, like "draft3.txt". The two writers create the folder and file when they are
 * missing, write the string, and return the absolute path, or "" on failure. The readers return
 * the file content, or "" when the file is absent. The remaining methods check for a file, delete
 * one, or build a path from the same naming rule.
 */
package com.xh.business_module.notemanager;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.log.HLog;
import com.xh.common.log.OperationLogHelper;
import com.xh.common.log.ZhLog;

import frame.utils.FileUtil;

import java.io.File;
import java.io.IOException;

public class NoteFileManager {

    private final String TAG = "NoteFileManager";

    private static NoteFileManager noteFileManager;

    /**
     * Lazily creates the one shared instance. The synchronized modifier already serializes
     * callers, so at most one instance is ever built.
     */
    public static synchronized NoteFileManager getInstance() {
        if (null == noteFileManager) {
            synchronized (NoteFileManager.class) {
                if (null == noteFileManager)
                    noteFileManager = new NoteFileManager();
            }
        }
        return noteFileManager;
    }

    /**
     * Prefix that keeps draft files apart from history files in the same task folder: for page 3
     * it gives "draft3.txt" next to "3.txt".
     */
    private static final String DRAFT_TAG = "draft";

    /**
     * 写入草稿笔记
     */
    public String writeNoteDraft(String taskId, String handWrite, int pageNo) {
        try {
            // With taskId "t1" and pageNo 2 this resolves to <noteRoot>/t1/, and the file below
            // becomes <noteRoot>/t1/draft2.txt.
            String noteFilePath = FilePathUtil.getNotePath() + File.separator + taskId + File.separator;
            File noteFolder = new File(noteFilePath);
            String cacheFileName = DRAFT_TAG + pageNo + ".txt";
            if (!noteFolder.exists()) {
                // mkdir creates only the last folder level, so the note root must already exist;
                // the boolean result is ignored.
                noteFolder.mkdir();
            }

            File cacheFile = new File(noteFilePath, cacheFileName);
            if (!cacheFile.exists()) {
                try {
                    // A failure to create the file is only printed; the write below still runs
                    // against the same path.
                    cacheFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String filePath = cacheFile.getAbsolutePath();
            ZhLog.logNoToSave("ppt翻页 本地写入笔记:" + filePath);
            // Only a successful write returns the path; an unsuccessful write falls through to ""
            // at the end, and any exception is sent to the operation log with its message before
            // also returning "".
            boolean isSuccess = FileUtil.writeFile(filePath, handWrite);
            if (isSuccess) {
                return filePath;
            }
        } catch (Exception e) {
            String errorStr = "存储文件失败:" + e.getMessage();
            OperationLogHelper.getInstance().startOperationLogService(errorStr);
            return "";
        }
        return "";
    }

    /**
     * 写入历史笔记
     *
     * @param pageNo    关联数据库的缓存内容 pageNo
     */
    public String writeNote(String taskId, String handWrite, int pageNo) {
        try {
            String noteFilePath = FilePathUtil.getNotePath() + File.separator + taskId + File.separator;
            File noteFolder = new File(noteFilePath);
            if (!noteFolder.exists()) {
                noteFolder.mkdir();
            }
            // History notes use the bare page number, so page 0 is stored as "0.txt"; callers save
            // the returned path in the database cache row for that page.
            String cacheFileName = pageNo + ".txt";
            File cacheFile = new File(noteFilePath, cacheFileName);
            if (!cacheFile.exists()) {
                try {
                    cacheFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String filePath = cacheFile.getAbsolutePath();
            ZhLog.logNoToSave("ppt翻页 本地写入笔记:" + filePath);
            boolean isSuccess = FileUtil.writeFile(filePath, handWrite);
            if (isSuccess) {
                return filePath;
            }
        } catch (Exception e) {
            String errorStr = "存储文件失败:" + e.getMessage();
            OperationLogHelper.getInstance().startOperationLogService(errorStr);
            return "";
        }
        return "";
    }

    /**
     * 获取缓存目录下的历史笔记
     */
    public String readNote(String taskId, int pageNo) {
        String noteFilePath = FilePathUtil.getNotePath() + File.separator + taskId + File.separator;
        String cacheFileName = pageNo + ".txt";
        File cacheFile = new File(noteFilePath, cacheFileName);
        if (cacheFile.exists()) {
            ZhLog.logNoToSave("ppt翻页 读取笔记:taskId:" + taskId + " page:" + pageNo + "   地址:" + cacheFile.getAbsolutePath());
            return FileUtil.readFile(cacheFile.getAbsolutePath());
        }
        return "";
    }

    /**
     * 缓存目录下的笔记
     */
    public String readNote(String taskId, int pageNo, boolean isDraft) {
        String noteFilePath = FilePathUtil.getNotePath() + File.separator + taskId + File.separator;
        // Chooses the file name with the same rule the writers use, so a draft or history note
        // written earlier is found again.
        String cacheFileName = isDraft ? DRAFT_TAG + pageNo + ".txt" : pageNo + ".txt";
        File cacheFile = new File(noteFilePath, cacheFileName);
        if (cacheFile.exists()) {
            ZhLog.logNoToSave("ppt翻页 读取笔记:taskId:" + taskId + " page:" + pageNo + "   地址:" + cacheFile.getAbsolutePath());
            return FileUtil.readFile(cacheFile.getAbsolutePath());
        }
        return "";
    }

    /**
     * 获取缓存目录下的草稿笔记
     */
    public String readNoteDraft(String taskId, int pageNo) {
        String noteFilePath = FilePathUtil.getNotePath() + File.separator + taskId + File.separator;
        String cacheFileName = DRAFT_TAG + pageNo + ".txt";
        File cacheFile = new File(noteFilePath, cacheFileName);
        if (cacheFile.exists()) {
            ZhLog.logNoToSave("ppt翻页 读取笔记:taskId:" + taskId + " page:" + pageNo + "   地址:" + cacheFile.getAbsolutePath());
            return FileUtil.readFile(cacheFile.getAbsolutePath());
        }
        return "";
    }

    /**
     * 判断本地缓存是否存在改课时下面的学生的缓存笔记
     */
    public boolean checkFileHasExit(String taskId, int pageNo, boolean isDraft) {
        String noteFilePath = FilePathUtil.getNotePath() + File.separator + taskId + File.separator;
        String cacheFileName = isDraft ? DRAFT_TAG + pageNo + ".txt" : pageNo + ".txt";
        File cacheFile = new File(noteFilePath, cacheFileName);
        if (cacheFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 根据taskId 和 pageNo 删除文件
     */
    public void deleteFileByTaskAndPage(String taskId, int pageNo, boolean isDraft) {
        String noteFilePath = FilePathUtil.getNotePath() + File.separator + taskId + File.separator;
        // Nothing happens when the file is absent, and the result of delete is not checked.
        String cacheFileName = isDraft ? DRAFT_TAG + pageNo + ".txt" : pageNo + ".txt";
        File cacheFile = new File(noteFilePath, cacheFileName);
        if (cacheFile.exists()) {
            ZhLog.logForNoteCahe("恢复数据，获取到获取到该页面数据改变，删除本地文件");
            HLog.v("chf", "delete file " + cacheFile.getAbsolutePath());
            cacheFile.delete();
        }
    }

    /**
     * 根据taskId pageNo 返回要在本地缓存的 路径
     */
    public String getCachePathByTaskAndPage(String taskId, int pageNo, boolean isDraft) {
        // Builds the same path as the writers without touching the disk; the recovery service uses
        // it as the download target.
        String cacheFileName = isDraft ? DRAFT_TAG + pageNo + ".txt" : pageNo + ".txt";
        return FilePathUtil.getNotePath() + File.separator + taskId + File.separator + cacheFileName;
    }

}
