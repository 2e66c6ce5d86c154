/*
 * Gathers handwriting reply files for a task and downloads all of them through
 * DownloadFileManager. Each finished file is copied into a local strokes path. Once every file has
 * reported success or failure, the successful paths are written to the teacher or student
 * answer-sheet database, and action_reply_file_all_download_success is broadcast. Callers add
 * files with the public addReplyDownloadFileList and then call startDownloadFileService; init
 * clears any earlier state. All lists live on the shared singleton, and completion is detected by
 * counting the success and failure lists against the full list. When some files fail, a dialog
 * offers to retry just the failed ones or to discard everything.
 */
package com.xh.comm.manager;

import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.ReplyFileBean;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadReplyFileManager {
    private static final String TAG = "DownloadReplyFileManager";
    private static DownloadReplyFileManager instance;
    /**
     * Overwritten by every add and start call. The completion message and the retry both use
     * whatever value it holds when the round ends.
     */
    private String mTaskId;
    /**
     * Gets one entry per added file, so a student with several files appears several times in the
     * completion message.
     */
    private List<Integer> mStuIds = new ArrayList<>();
    private ArrayList<ReplyFileBean> mReplyFileBeanList = new ArrayList<>();
    private ArrayList<ReplyFileBean> mDownloadSuccessFileBeanList = new ArrayList<>();
    private ArrayList<ReplyFileBean> mDownloadFailedFileBeanList = new ArrayList<>();
    /**
     * The last add call decides whether results go to the teacher or the student database.
     */
    private boolean isTeacher;

    private DownloadReplyFileManager() {
    }

    public static DownloadReplyFileManager getInstance() {
        if (instance == null) {
            instance = new DownloadReplyFileManager();
        }
        return instance;
    }

    public void init() {
        clearList();
    }

    /**
     * Only queues the file; nothing downloads until startDownloadFileService is called.
     */
    public void addReplyDownloadFileList(boolean isTeacher, String taskId, int stuId, int index, long time, String onlineReplyFileUrl) {
        this.isTeacher = isTeacher;
        this.mTaskId = taskId;
        mStuIds.add(stuId);
        HLog.d(TAG, "addReplyDownloadFileList: isTeacher=" + isTeacher + " taskId=" + taskId + " stuId=" + stuId + " index=" + index + " time=" + time + " onlineReplyFileUrl=" + onlineReplyFileUrl);
        mReplyFileBeanList.add(new ReplyFileBean(taskId, stuId, index, time, onlineReplyFileUrl));
    }

    private void addReplyDownloadFileList(boolean isTeacher, ArrayList<ReplyFileBean> fileBeanList) {
        //先复制一份，clearList会清空传入的失败列表
        ArrayList<ReplyFileBean> retryList = new ArrayList<>(fileBeanList);
        clearList();
        this.isTeacher = isTeacher;
        // clearList has just emptied mStuIds and the result lists as well, so the retried round
        // starts its counts at zero. Its completion message carries an empty student id list.
        this.mReplyFileBeanList = retryList;
    }

    /**
     * 下载所有已添加的笔迹文件，没有文件时直接发送下载完成消息
     */
    public void startDownloadFileService(String taskId) {
        HLog.d(TAG, "startDownloadFileService: 111 taskId=" + taskId);
        this.mTaskId = taskId;
        // Starts every queued download in one pass without waiting; completion is detected in the
        // callbacks. With nothing queued, the message is sent at once with a null id list and the
        // state is cleared.
        if (mReplyFileBeanList.size() != 0) {
            for (int i = 0; i < mReplyFileBeanList.size(); i++) {
                onDownload(mReplyFileBeanList.get(i));
            }
        } else {
            ContextMessage.sendMsg("action_reply_file_all_download_success", new DownloadReplyFileSuccessBean(taskId, null));
            clearList();
        }
    }

    /**
     * 下载所有已添加的笔迹文件，没有文件时以该学生id发送下载完成消息
     */
    public void startDownloadFileService(String taskId, int stuId) {
        HLog.d(TAG, "startDownloadFileService: 222 taskId=" + taskId);
        this.mTaskId = taskId;
        if (mReplyFileBeanList.size() != 0) {
            for (int i = 0; i < mReplyFileBeanList.size(); i++) {
                onDownload(mReplyFileBeanList.get(i));
            }
        } else {
            // Unlike the other overload, the empty case reports the given student, wrapped in a
            // one-element list.
            ContextMessage.sendMsg("action_reply_file_all_download_success", new DownloadReplyFileSuccessBean(taskId, Arrays.asList(stuId)));
            clearList();
        }
    }

    private void onDownload(ReplyFileBean replyFileBean) {
        final String taskId = replyFileBean.getTaskId();
        final int stuId = replyFileBean.getStuId();
        final int index = replyFileBean.getIndex();
        final long time = replyFileBean.getTime();
        final String onlineReplyFileUrl = replyFileBean.getOnlineReplyFileUrl();
        // The download target and the later copy target both come from the same four fields of the
        // bean.
        final String saveFileLocalPathName = FilePathUtil.getAnswerDownloadStrokesFile(taskId, stuId, index, time);
        HLog.d(TAG, "onDownload: stuId=" + stuId + " onlineReplyFileUrl=" + onlineReplyFileUrl);
        DownloadFileManager.getInstance().downloadFile(onlineReplyFileUrl, saveFileLocalPathName, new DownloadFileManager.DownloadFileObserver() {
            @Override
            public void onDownloadProgress(int progress) {

            }

            @Override
            public void onStartDownload(boolean isUseResumeFile) {
                HLog.d(TAG, "onStartDownload: ");
            }

            @Override
            public void onDownloadSuccess(String localFilePath, Object[] args) {
                HLog.d(TAG, "onDownloadSuccess: localPath=" + localFilePath);
                String answerLocalStrokesFile = FilePathUtil.getAnswerLocalStrokesFile(taskId, stuId, index, time);
                // The bean keeps both the downloaded path and the copied local path, for the
                // database update once all files are done.
                FileUtil.copyFile(localFilePath, answerLocalStrokesFile);
                replyFileBean.setDownloadReplyFilePath(localFilePath);
                replyFileBean.setLocalReplyFilePath(answerLocalStrokesFile);
                mDownloadSuccessFileBeanList.add(replyFileBean);
                onDownloadEnd();
            }

            @Override
            public void onDownloadFailed(int code, String msg) {
                HLog.d(TAG, "onDownloadFailed: ");
                mDownloadFailedFileBeanList.add(replyFileBean);
                onDownloadEnd();
            }

            void onDownloadEnd() {
                HLog.d(TAG, "endDownloadFile: 下载结束了 总共=" + mReplyFileBeanList.size() + " 下载成功=" + mDownloadSuccessFileBeanList.size() + " 下载失败=" + mDownloadFailedFileBeanList.size());
                //所有的任务都下载完成
                if (mDownloadSuccessFileBeanList.size() + mDownloadFailedFileBeanList.size() == mReplyFileBeanList.size()) {
                    new AbstractRxAsyncTask<String>() {

                        @Override
                        protected String call() {
                            // The database is touched only when at least one file succeeded, and
                            // only the successful beans are written.
                            if (mDownloadSuccessFileBeanList.size() > 0) {
                                if (isTeacher) {
                                    TeacherAnswerSheetDaoHelper.getInstance()
                                            .updateDownloadReplyFilePath(mDownloadSuccessFileBeanList);
                                } else {
                                    StudentAnswerSheetDaoHelper.getInstance()
                                            .updateDownloadReplyFilePath(mDownloadSuccessFileBeanList);
                                }
                            }
                            return "";
                        }

                        @Override
                        protected void onResult(String string) {
                            // Broadcast even when some files failed, before the retry dialog
                            // appears.
                            ContextMessage.sendMsg("action_reply_file_all_download_success", new DownloadReplyFileSuccessBean(mTaskId, mStuIds));
                            if (mDownloadFailedFileBeanList.size() > 0) {
                                HLog.d(TAG, "endDownloadFile: 有下载失败的笔迹文件");
                                CommonNewInstanceDialogHelper.getInstance()
                                        .setTitle("")
                                        .setMsgContent("下载文件失败，尝试重新下载？")
                                        .setFirstButtonText("取消")
                                        .setSecButtonText("确定")
                                        .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                                            @Override
                                            public void firstButtonClick() {
                                                // Cancelling throws away the failed list along with
                                                // everything else, so those files are not downloaded
                                                // again.
                                                clearList();
                                            }

                                            @Override
                                            public void secButtonClick() {
                                                // Restarts the round with only the failed beans,
                                                // copied first because clearList empties the
                                                // original list. It uses the current mTaskId.
                                                addReplyDownloadFileList(isTeacher, mDownloadFailedFileBeanList);
                                                startDownloadFileService(mTaskId);
                                            }
                                        })
                                        .show();
                            } else {
                                clearList();
                            }
                        }
                    }.execute();
                }
            }
        });
    }

    /**
     * Leaves mTaskId and isTeacher untouched; the next add or start call sets them again.
     */
    private void clearList() {
        mDownloadSuccessFileBeanList.clear();
        mDownloadFailedFileBeanList.clear();
        mReplyFileBeanList.clear();
        mStuIds.clear();
    }
}
