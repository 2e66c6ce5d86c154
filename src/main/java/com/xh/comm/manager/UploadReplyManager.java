/*
 * Uploads each student's correction files, builds reply beans from the returned urls and then,
 * depending on which start overload was used, either broadcasts an end message or sends the reply
 * first. Every start goes through upload, which marks the manager as uploading, takes a fresh
 * batch number and runs uploadLocalFiles for each student. A shared successList and end counter
 * collect results until every student has reported. Callbacks from a batch that is no longer
 * current are dropped. isUploading is cleared only by uploadEnd or cancelUploadFile, never by
 * upload itself.
 */
package com.xh.comm.manager;

import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.xh.comm.bean.SendReplyInfoBean;
import com.xh.comm.bean.SendReplyStrokesFileBean;
import com.xh.comm.bean.TeacherSingleCorrectUploadBean;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;
import com.xh.tea.manager.SendReplyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Uploads the correction files of students (thumbnail and the strokes file of each page) and turns
 * each student's reply into a TeacherReplyReqBean.ReplyListBean with the online urls (each page's
 * marking carries the thumbnail's url). The upload
 * counts as running from start until uploadEnd (after the reply was sent) or cancelUploadFile.
 */
public class UploadReplyManager {

    private static final String TAG = "UploadReplyManager";
    private static UploadReplyManager instance;
    /**
     * Set by upload and read through isUploading. The single-student path with nextTag and the
     * all-students path do not clear it; they leave that to the caller through uploadEnd.
     */
    private boolean isUploading;
    /**
     * Counts the batches started; a batch whose number is no longer current was cancelled and its
     * results are dropped.
     */
    private int batch;

    private UploadReplyManager() {
    }

    public static UploadReplyManager getInstance() {
        if (instance == null) {
            instance = new UploadReplyManager();
        }
        return instance;
    }

    private interface UploadRepliesObserver {
        void onUploadEnd(List<TeacherReplyReqBean.ReplyListBean> successList);
    }

    /**
     * 学生批改：上传完成后发送 action_teacher_single_upload_reply_files_end
     */
    public void start(SendReplyInfoBean sendReplyInfoBean) {
        // Same as the teacher single-correction path, with nextTag 0.
        start(0, sendReplyInfoBean);
    }

    /**
     * 老师单个批改：nextTag 随结束消息带回
     */
    public void start(int nextTag, SendReplyInfoBean sendReplyInfoBean) {
        // Failed students are left out of successList, so a failed upload ends with an empty list
        // in the message.
        upload(Collections.singletonList(sendReplyInfoBean), null, successList ->
                ContextMessage.sendMsg("action_teacher_single_upload_reply_files_end", new TeacherSingleCorrectUploadBean(nextTag, successList)));
    }

    /**
     * 同步批改：上传后直接发送批改，再发送 action_teacher_syn_single_upload_reply_files_end（nextTag）
     */
    public void start(String taskId, int nextTag, SendReplyInfoBean sendReplyInfoBean) {
        upload(Collections.singletonList(sendReplyInfoBean), null, successList -> {
            // If the student's files did not upload there is nothing to send, so the upload is
            // ended and the same end message is sent at once.
            if (successList.isEmpty()) {
                uploadEnd();
                ContextMessage.sendMsg("action_teacher_syn_single_upload_reply_files_end", nextTag);
                return;
            }
            SendReplyManager.getInstance().sendReply(new TeacherReplyReqBean(taskId, successList), new SendReplyManager.SendReplyResultObserver() {
                @Override
                public void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeanList) {
                    // Success and failure of sendReply both end the upload and send the same
                    // message with nextTag, so a receiver cannot tell from the message whether the
                    // reply reached the server.
                    uploadEnd();
                    ContextMessage.sendMsg("action_teacher_syn_single_upload_reply_files_end", nextTag);
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    HLog.d(TAG, "sendReply failed: code=" + code + " msg=" + msg);
                    uploadEnd();
                    ContextMessage.sendMsg("action_teacher_syn_single_upload_reply_files_end", nextTag);
                }
            });
        });
    }

    /**
     * 全部发还：进度条显示已上传的学生数，结束后发送 action_teacher_total_upload_reply_files_end
     */
    public void start(List<SendReplyInfoBean> replySendList, ProgressBar progressBar) {
        // Progress counts students, not files. With 30 students the bar runs from 0 to 30, one
        // step per student that reports back.
        if (progressBar != null) {
            progressBar.setMax(replySendList.size());
            progressBar.setProgress(0);
        }
        // With an empty list no student reports back, so onUploadEnd never runs and no end message
        // is sent.
        upload(replySendList, progressBar, successList ->
                ContextMessage.sendMsg("action_teacher_total_upload_reply_files_end", successList));
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void uploadEnd() {
        isUploading = false;
    }

    /**
     * Bumping batch makes every pending callback of the running upload see a stale number in onEnd
     * and return, so no progress update or end message follows a cancel.
     */
    public void cancelUploadFile() {
        batch++;
        isUploading = false;
    }

    private void upload(List<SendReplyInfoBean> replies, ProgressBar progressBar, UploadRepliesObserver observer) {
        isUploading = true;
        // Starting a new upload makes any older batch stale in the same way a cancel does.
        final int currentBatch = ++batch;
        List<TeacherReplyReqBean.ReplyListBean> successList = new ArrayList<>();
        int[] endCount = {0};
        for (SendReplyInfoBean reply : replies) {
            // A reply without strokes files still uploads its thumbnail and yields an empty
            // indexes list.
            List<SendReplyStrokesFileBean> strokesFiles = reply.getStrokesFileBeanList() == null
                    ? new ArrayList<>() : reply.getStrokesFileBeanList();
            // the thumbnail first, then one strokes file per page
            String[] paths = new String[strokesFiles.size() + 1];
            // Example: with two pages, paths is {thumbnail, page 0 strokes, page 1 strokes}, and
            // the returned urls keep these positions.
            paths[0] = reply.getThumbnailUrl();
            for (int i = 0; i < strokesFiles.size(); i++) {
                paths[i + 1] = strokesFiles.get(i).getReply();
            }
            uploadLocalFiles(paths, new BatchUploadFileManager.BatchUploadResultObserver() {
                @Override
                public void onSuccessCallBack(String[] returnUrl, Object[] objectParam) {
                    List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexes = new ArrayList<>();
                    for (int i = 0; i < strokesFiles.size(); i++) {
                        SendReplyStrokesFileBean file = strokesFiles.get(i);
                        // Each page gets one TimesBean holding its strokes url, its time and the
                        // thumbnail url; the thumbnail url is the same for every page of the
                        // student.
                        indexes.add(new TeacherReplyReqBean.ReplyListBean.IndexesBean(file.getIndex(), Collections.singletonList(
                                new TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(returnUrl[i + 1], file.getTime(), returnUrl[0]))));
                    }
                    successList.add(replyListBean(reply.getStuId(), reply.getFinalScore(), indexes));
                    onEnd();
                }

                @Override
                public void onFailedCallBack(String errorPath, int errorCode, String tip, Object[] objectParam) {
                    // A failed student still counts toward the end so the batch can finish; it is
                    // simply not added to successList.
                    HLog.d(TAG, "upload failed: stuId=" + reply.getStuId() + " path=" + errorPath + " code=" + errorCode + " tip=" + tip);
                    onEnd();
                }

                private void onEnd() {
                    // This check comes before counting, so results of a cancelled or replaced
                    // batch neither move the progress bar nor reach the observer.
                    if (currentBatch != batch) {
                        return;
                    }
                    endCount[0]++;
                    if (progressBar != null) {
                        progressBar.setProgress(endCount[0]);
                    }
                    // Runs once per batch, when the count reaches the number of students, and
                    // receives only the students whose files all uploaded.
                    if (endCount[0] == replies.size()) {
                        observer.onUploadEnd(successList);
                    }
                }
            });
        }
    }

    /**
     * The reply bean is read from the server's JSON shape: it has no constructor of its own.
     */
    private static TeacherReplyReqBean.ReplyListBean replyListBean(int stuId, int finalScore,
                                                                  List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexes) {
        // The property names must match the JSON names of ReplyListBean's fields, because Gson
        // leaves any field it cannot match at its default value.
        JsonObject json = new JsonObject();
        json.addProperty("stuId", stuId);
        json.addProperty("finalScore", finalScore);
        json.add("indexes", new Gson().toJsonTree(indexes));
        return new Gson().fromJson(json, TeacherReplyReqBean.ReplyListBean.class);
    }

    /**
     * Uploads the local files of paths; entries that are online urls already are kept as they are.
     * Reports once: success with every url, or the first failure.
     */
    private void uploadLocalFiles(String[] paths, BatchUploadFileManager.BatchUploadResultObserver observer) {
        // Cloning keeps online urls and null entries in place, so later only the local positions
        // are overwritten; a null thumbnail stays null in the result.
        String[] urls = paths.clone();
        List<Integer> local = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] != null && !SimpleCommonUtils.isOnlineUrl(paths[i])) {
                local.add(i);
            }
        }
        // When every path is already online or null, success is reported at once on the calling
        // thread, with a null objectParam.
        if (local.isEmpty()) {
            observer.onSuccessCallBack(urls, null);
            return;
        }
        String[] localPaths = new String[local.size()];
        for (int i = 0; i < local.size(); i++) {
            localPaths[i] = paths[local.get(i)];
        }
        boolean[] failed = {false};
        // The batch uploader receives only the local paths, packed into a new array.
        BatchUploadFileManager.getInstance().batchUploadWithIndex(localPaths, false, new BatchUploadFileManager.BatchUploadResultObserver() {
            @Override
            public void onSuccessCallBack(String[] returnUrl, Object[] objectParam) {
                for (int i = 0; i < local.size(); i++) {
                    // Results are mapped back by position, which requires returnUrl to follow the
                    // order of localPaths. Example: paths {online url, /a, null, /b} gives local
                    // {1, 3}, and uploaded urls {u1, u2} yield {online url, u1, null, u2}.
                    urls[local.get(i)] = returnUrl[i];
                }
                observer.onSuccessCallBack(urls, objectParam);
            }

            @Override
            public void onFailedCallBack(String errorPath, int errorCode, String tip, Object[] objectParam) {
                // Only the first failure is passed on, so a student with several failed files
                // still counts once in onEnd.
                if (!failed[0]) {
                    failed[0] = true;
                    observer.onFailedCallBack(errorPath, errorCode, tip, objectParam);
                }
            }
        });
    }
}
