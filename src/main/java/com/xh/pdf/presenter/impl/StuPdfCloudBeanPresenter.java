/*
 * Drives one student's cloud-bean homework screen from the status the server returns. loadHomework
 * fetches the homework, and setHomework stores its status, scores and comments. updateStatusViews
 * then derives the buttons, tip, pen tools and timer from that status together with the comment,
 * pause and document-answer flags. Strokes come down as three layers and are then overlaid with
 * strokes kept on the device while answering. Submitting uploads the strokes file first, sends its
 * url to the server, and applies the state in the response. Network callbacks return early once
 * the view has detached, and a load asked for while the screen is away is put off through a dirty
 * flag.
 */
package com.xh.pdf.presenter.impl;

import android.text.TextUtils;

import com.example.ppt_module.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.dbhelper.CloudBeanDaoHelper;
import com.xh.commbean.CommentMsgBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.TimeUtil;
import com.xh.pdf.CloudBeanCountTimer;
import com.xh.pdf.http.bean.res.CloudBeanCommentBean;
import com.xh.pdf.http.bean.res.CloudBeanDetailResBean;
import com.xh.pdf.http.bean.shared.AnswersBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.xh.pdf.http.manager.CloudBeanReqManager;
import com.xh.pdf.http.manager.CloudBeanReqManager.CloudBeanCallBack;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.ui.IStuCloudBeanView;
import com.xh.pdf.ui.impl.IPdfView;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The student's cloud-bean homework: loads it with the teacher's correction, hands it in, shows
 * score and comments, times the answering and follows the teacher's comment, pause and document
 * switch.
 * Status of the homework: 0 answering, 1 handed in, 2 passed and open to corrections, 3
 * corrections handed in, 4 corrections sent back, 5 corrections passed.
 */
public class StuPdfCloudBeanPresenter extends PdfCloudBeanPresenter implements CloudBeanCountTimer.ITimeChangeCallBack {
    /**
     * Stored through XHSPUtil under one key, not per task, so the tip is shown on one task only.
     */
    private static final String KEY_FIRST_CLOUD_BEAN_TASK = "cloud_bean_first_task_shown";
    /**
     * 30 * 60 * 1000 = 1 800 000, passed to the CloudBeanCountTimer constructor.
     */
    private static final int MAX_DURATION = 30 * 60 * 1000;
    private IStuCloudBeanView cloudBeanView;
    /**
     * Created on the first status update and reused afterwards, even when the status changes.
     */
    private CloudBeanCountTimer countTimer;
    private CloudBeanAnswerBean homework;
    /**
     * isEnd blocks any submit that is not forced; documentAnswer stays true until the server or a
     * switch message sets it.
     */
    private boolean isEnd;
    private boolean documentAnswer = true;
    /**
     * onComment and pause each stop writing in updateWritable, whatever the status.
     */
    private boolean onComment;
    private boolean pause;
    /**
     * Set when a load is asked for while the screen is not resumed; checkHomeworkDirty then
     * performs it.
     */
    private boolean homeworkDirty;
    private boolean scored;
    /**
     * The two score parts are kept apart and added only for display.
     */
    private float documentScore;
    private float answerCardScore;
    private boolean answerAllRight;
    private String answerCardId;

    public StuPdfCloudBeanPresenter(IStuCloudBeanView view) {
        super(view);
        cloudBeanView = view;
    }

    @Override
    public void attach(IPdfView view) {
        super.attach(view);
        // The attached view must implement IStuCloudBeanView, because it is cast here.
        cloudBeanView = (IStuCloudBeanView) view;
    }

    @Override
    public void detach() {
        super.detach();
        // Cleared on detach, so callbacks still in flight see null and return early.
        cloudBeanView = null;
    }

    public boolean isTraining() {
        return ClassRoomConfig.getInstance().isFromTrainingPlatform() && RoleJudgmentHelper.getInstance().isLianYunKeApp();
    }

    /**
     * The first cloud-bean task on this device tells how it is answered.
     */
    public void determineTheFirstCloudBeanTask() {
        // Checked before it is set, so only the first call ever shows the tip.
        if (XHSPUtil.getBoolean(KEY_FIRST_CLOUD_BEAN_TASK)) {
            return;
        }
        XHSPUtil.put(KEY_FIRST_CLOUD_BEAN_TASK, true);
        cloudBeanView.onShowTip("\u76f4\u63a5\u5728\u6587\u6863\u4e0a\u4f5c\u7b54\uff0c\u5b8c\u6210\u540e\u70b9\u51fb\u63d0\u4ea4");
    }

    private int getStatus() {
        // Without a loaded homework the status reads as 0, but isAnswering still returns false
        // because it also requires a homework.
        return homework == null ? 0 : homework.getStatus();
    }

    /**
     * The student writes while answering and while corrections are open.
     */
    private boolean isAnswering() {
        int status = getStatus();
        // Statuses 0, 2 and 4 are the writable ones; a review screen never writes, whatever the
        // status.
        return homework != null && !cloudBeanView.isReview() && (status == 0 || status == 2 || status == 4);
    }

    public void getStudentHomework(String subTaskId) {
        loadHomework(subTaskId, false);
    }

    public void updateReplyStrokes(String subTaskId) {
        loadHomework(subTaskId, true);
    }

    public void refreshStatus() {
        loadHomework(getSubTaskId(), false);
    }

    /**
     * A change heard while the screen is away is fetched when it comes back.
     */
    public void checkHomeworkDirty() {
        if (homeworkDirty) {
            loadHomework(getSubTaskId(), false);
        }
    }

    private void loadHomework(String subTaskId, boolean replyOnly) {
        if (cloudBeanView == null) {
            return;
        }
        // No request is made while the screen is away; checkHomeworkDirty later repeats a full
        // load with the current sub-task id, so a deferred replyOnly flag is not kept.
        if (!cloudBeanView.isResume()) {
            homeworkDirty = true;
            return;
        }
        homeworkDirty = false;
        // Progress stays up through the stroke downloads; restoreStrokes or a failure hides it.
        cloudBeanView.showProgress();
        CloudBeanReqManager.getInstance().getStudentHomework(subTaskId, new CloudBeanCallBack<CloudBeanDetailResBean>() {
            @Override
            public void onSuccess(CloudBeanDetailResBean res) {
                if (cloudBeanView == null) {
                    return;
                }
                // State is applied before the strokes, so restoreLocalStrokes sees the new status
                // when it decides whether to lay local strokes on top.
                setHomework(res.getData());
                restoreStrokes(replyOnly);
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                if (cloudBeanView == null) {
                    return;
                }
                cloudBeanView.hideProgress();
                // The retry repeats the same sub-task and the same reply flag.
                showFailDialog(errorMsg, true, () -> loadHomework(subTaskId, replyOnly));
            }
        });
    }

    private void setHomework(CloudBeanDetailResBean.DataBean data) {
        // The server uses 1 for true in both flags.
        isEnd = data.getIsEnd() == 1;
        documentAnswer = data.getDocumentAnswer() == 1;
        homework = data.getStuAnswer();
        AnswersBean answer = firstAnswer();
        // Only the first answer entry is read, for the score status, the comments and the strokes.
        scored = answer != null && answer.isScoreStatus();
        documentScore = homework == null ? 0 : homework.getFinalScore();
        refreshScore();
        if (answer != null && !TextUtils.isEmpty(answer.getComments())) {
            List<CloudBeanCommentBean> comments = new ArrayList<>();
            // Comments arrive joined by '#'; for example, "a##b" gives three entries, the middle
            // one empty.
            for (String content : answer.getComments().split("#")) {
                comments.add(new CloudBeanCommentBean(content));
            }
            cloudBeanView.showRateMessage(comments);
            cloudBeanView.setRateAndCommentsVisible(true);
        }
        updateStatusViews();
    }

    private AnswersBean firstAnswer() {
        return homework == null || homework.getAnswers().isEmpty() ? null : homework.getAnswers().get(0);
    }

    private void updateStatusViews() {
        int status = getStatus();
        boolean answering = isAnswering();
        cloudBeanView.setSubmitButtonVisible(answering);
        // Status 0 labels the button as a first hand-in; the other answering statuses, 2 and 4,
        // label it as a correction hand-in.
        cloudBeanView.setSubmitButtonText(status == 0 ? "\u63d0\u4ea4" : "\u63d0\u4ea4\u8ba2\u6b63");
        // The refresh button shows only while waiting on the teacher, at statuses 1 and 3.
        cloudBeanView.setRefreshStatusButtonVisible(status == 1 || status == 3);
        String[] tips = {"\u4f5c\u7b54\u4e2d", "\u5df2\u63d0\u4ea4\uff0c\u7b49\u5f85\u8001\u5e08\u6279\u6539", "\u8001\u5e08\u5df2\u6279\u6539\uff0c\u53ef\u8ba2\u6b63",
                "\u8ba2\u6b63\u5df2\u63d0\u4ea4", "\u8001\u5e08\u8981\u6c42\u7ee7\u7eed\u8ba2\u6b63", "\u8ba2\u6b63\u5df2\u901a\u8fc7"};
        // Tips are indexed by status 0 to 5; any other status shows an empty tip.
        cloudBeanView.setToolbarTip(status >= 0 && status < tips.length ? tips[status] : "");
        cloudBeanView.setTimeVisible(answering);
        updateWritable();
        updateCountTimer(answering);
        // The view hears of the status only once an answer card id is known; setAnswerCardId sends
        // the update it missed.
        if (answerCardId != null) {
            cloudBeanView.onStatusChanged(status);
        }
    }

    private void updateWritable() {
        // Writing needs all four: an answering status, document answering on, no teacher comment
        // showing and no pause.
        boolean writable = isAnswering() && documentAnswer && !onComment && !pause;
        cloudBeanView.setPenToolsVisible(writable);
        cloudBeanView.setStuWritingViewWritable(writable);
        cloudBeanView.bringStuWritingViewToFront(writable);
    }

    private void updateCountTimer(boolean answering) {
        if (countTimer == null) {
            // Built with the sub-task id that is current on the first call.
            countTimer = new CloudBeanCountTimer(getSubTaskId(), MAX_DURATION);
            countTimer.setTimeChangeCallBack(this);
        }
        // Time runs only while answering and not paused, and the view is told the time is stopped
        // in exactly the opposite case.
        if (answering && !pause) {
            countTimer.resume();
        } else {
            countTimer.pause();
        }
        cloudBeanView.updateTimeCountStatus(!answering || pause);
        // Pushes the current duration at once, so the display is right even while the timer is
        // paused.
        onDurationChange(countTimer.getDuration());
    }

    /**
     * Own strokes: the corrections over the answer, unless strokes not yet handed in were kept
     * on this device.
     */
    private void restoreStrokes(boolean replyOnly) {
        AnswersBean answer = firstAnswer();
        if (answer == null) {
            cloudBeanView.hideProgress();
            restoreLocalStrokes(replyOnly);
            return;
        }
        // A reply-only load passes null for the answer and modify urls, so downloadStrokes fills
        // those with empty strings and fetches only the correction.
        downloadStrokes(replyOnly ? null : answer.getAnswer(), answer.getReply(), replyOnly ? null : answer.getModifyAnswer(), new DownloadStrokeCallBack() {
            @Override
            public void onDownloadStrokeBack(String answerStrokes, String correctStrokes, String modifyStrokes) {
                if (cloudBeanView == null) {
                    return;
                }
                cloudBeanView.hideProgress();
                // Teacher strokes are cleared and set again on every load, student strokes only on
                // a full load.
                cloudBeanView.clearTeaHandWritingStrokes();
                cloudBeanView.setTeacherHandWritingStrokes(correctStrokes);
                if (!replyOnly) {
                    // The corrected version wins when present; if the modify strokes are empty,
                    // the original answer is shown.
                    cloudBeanView.setStudentHandWritingStrokes(TextUtils.isEmpty(modifyStrokes) ? answerStrokes : modifyStrokes);
                }
                // Local strokes are applied last, so they replace the server's strokes.
                restoreLocalStrokes(replyOnly);
            }

            @Override
            public void onDownloadFail(int code, String text) {
                if (cloudBeanView == null) {
                    return;
                }
                cloudBeanView.hideProgress();
                showFailDialog(text, true, () -> restoreStrokes(replyOnly));
            }
        });
    }

    private void restoreLocalStrokes(boolean replyOnly) {
        String local = CloudBeanDaoHelper.getInstance().getStuStrokes(getSubTaskId());
        // Skipped for reply-only loads and whenever the status is not an answering one, so
        // handed-in work always shows as the server holds it.
        if (!replyOnly && isAnswering() && !TextUtils.isEmpty(local)) {
            cloudBeanView.setStudentHandWritingStrokes(local);
        }
    }

    public void saveCurrentStrokes(String strokes) {
        // Saved only while answering, so strokes made after a hand-in are not stored.
        if (isAnswering()) {
            CloudBeanDaoHelper.getInstance().saveStuStrokes(getSubTaskId(), strokes);
        }
    }

    /**
     * Hands in the strokes; force when the teacher collects the homework, finish to leave the
     * screen afterwards.
     */
    public void submitHomework(String strokes, boolean force, boolean finish) {
        if (!isAnswering()) {
            return;
        }
        // The end of the homework blocks the student's own submit; a forced one still proceeds.
        if (isEnd && !force) {
            cloudBeanView.showToast("\u4f5c\u4e1a\u5df2\u7ed3\u675f\uff0c\u4e0d\u80fd\u518d\u63d0\u4ea4");
            return;
        }
        cloudBeanView.showProgress();
        // The strokes file is uploaded first, and only its url goes with the submit request; a
        // failed upload shows its own retry dialog and never reaches the server call.
        uploadStrokes(strokes, strokeUrl -> CloudBeanReqManager.getInstance().submitHomework(getSubTaskId(), strokeUrl, force,
                new CloudBeanCallBack<CloudBeanDetailResBean>() {
                    @Override
                    public void onSuccess(CloudBeanDetailResBean res) {
                        // Local strokes are cleared before the view check, so they are removed
                        // even if the screen detached meanwhile.
                        CloudBeanDaoHelper.getInstance().clearStuStrokes(getSubTaskId());
                        if (cloudBeanView == null) {
                            return;
                        }
                        cloudBeanView.hideProgress();
                        // The response carries the new state, so no further load is needed.
                        setHomework(res.getData());
                        cloudBeanView.onSubmitSuccess();
                        cloudBeanView.showToast(force ? "\u8001\u5e08\u5df2\u6536\u53d6\u4f5c\u4e1a" : "\u63d0\u4ea4\u6210\u529f");
                        if (finish) {
                            cloudBeanView.finshActivity();
                        }
                    }

                    @Override
                    public void onFails(int errorCode, String errorMsg) {
                        if (cloudBeanView == null) {
                            return;
                        }
                        cloudBeanView.hideProgress();
                        // The retry reruns the whole hand-in, upload included.
                        showFailDialog(errorMsg, true, () -> submitHomework(strokes, force, finish));
                    }
                }));
    }

    /**
     * Leaving with strokes not handed in asks first; they are kept on this device either way.
     */
    public void showQuitTipDialog() {
        String strokes = cloudBeanView.getStuStrokes();
        // Leaves at once when not answering or when nothing has been written.
        if (!isAnswering() || TextUtils.isEmpty(strokes)) {
            cloudBeanView.finshActivity();
            return;
        }
        // Saved before the dialog opens, so the strokes are kept however the dialog is closed.
        saveCurrentStrokes(strokes);
        mPdfDialogUtils.showOptionDialog("\u76f4\u63a5\u9000\u51fa", "\u63d0\u4ea4\u5e76\u9000\u51fa", "\u4f5c\u4e1a\u8fd8\u672a\u63d0\u4ea4\uff0c\u786e\u5b9a\u9000\u51fa\u5417\uff1f", true,
                new com.xh.pdf.utils.PdfDialogUtils.DialogCallback() {
                    @Override
                    public void onFirstButtonClicked() {
                        cloudBeanView.finshActivity();
                    }

                    @Override
                    public void onSecondButtonClicked() {
                        // With finish set, the screen closes only after the submit succeeds.
                        submitHomework(strokes, false, true);
                    }
                });
    }

    /**
     * The teacher shows a student's work: own strokes are kept, the work is shown read-only.
     */
    public void startComment(CommentMsgBean bean) {
        if (bean == null) {
            return;
        }
        // Own strokes are saved before the view shows another student's work in the same layers.
        saveCurrentStrokes(cloudBeanView.getStuStrokes());
        onComment = true;
        cloudBeanView.onStartComment();
        updateWritable();
        downloadStrokes(bean.getAnswerUrl(), bean.getCorrectUrl(), bean.getModifyAnswer(), new DownloadStrokeCallBack() {
            @Override
            public void onDownloadStrokeBack(String answerStrokes, String correctStrokes, String modifyStrokes) {
                // A comment that stopped before the download ended drops its result.
                if (cloudBeanView == null || !onComment) {
                    return;
                }
                cloudBeanView.setStudentHandWritingStrokes(TextUtils.isEmpty(modifyStrokes) ? answerStrokes : modifyStrokes);
                cloudBeanView.setTeacherHandWritingStrokes(correctStrokes);
                cloudBeanView.showToast("\u8001\u5e08\u6b63\u5728\u70b9\u8bc4" + bean.getName() + "\u7684\u4f5c\u4e1a");
            }

            @Override
            public void onDownloadFail(int code, String text) {
                if (cloudBeanView != null) {
                    cloudBeanView.showToast(text);
                }
            }
        });
    }

    public void stopComment() {
        if (!onComment) {
            return;
        }
        onComment = false;
        cloudBeanView.onStopComment();
        // Removes the other student's strokes; the full load that follows restores own strokes
        // from the server and the device.
        cloudBeanView.clearStudentHandWritingStrokes();
        cloudBeanView.clearTeaHandWritingStrokes();
        loadHomework(getSubTaskId(), false);
    }

    public void onCloudBeanPause() {
        pause = true;
        cloudBeanView.onShowTip("\u8001\u5e08\u5df2\u6682\u505c\u4f5c\u7b54");
        updateWritable();
        // Because pause is now set, updateCountTimer stops the timer whatever the status.
        updateCountTimer(isAnswering());
    }

    public void onCloudBeanResume() {
        pause = false;
        cloudBeanView.onHideTip();
        updateWritable();
        updateCountTimer(isAnswering());
    }

    @Override
    public void onDurationChange(long duration) {
        if (cloudBeanView != null) {
            // The duration is cast to int before it is formatted.
            cloudBeanView.refreshTimeCount(TimeUtil.second2Time((int) duration));
        }
    }

    @Override
    public void onTimeOut() {
        if (cloudBeanView != null) {
            // Only the time colour changes; writing and submitting go on as before.
            cloudBeanView.setTimeColor(R.color.color_FA9D00);
        }
    }

    public void checkIsEnd() {
        if (isEnd) {
            cloudBeanView.onShowTip("\u4f5c\u4e1a\u5df2\u7ed3\u675f");
        }
    }

    public void setAnswerCardId(String answerCardId) {
        this.answerCardId = answerCardId;
        // Nothing is sent before a homework is loaded; updateStatusViews sends the status then.
        if (homework != null) {
            cloudBeanView.onStatusChanged(getStatus());
        }
    }

    public void setAnswerAllRight(Boolean allRight) {
        // A null flag counts as not all right.
        answerAllRight = Boolean.TRUE.equals(allRight);
        refreshScore();
    }

    public void updateAnswerCardScoreAndCheckVisible(float usedScore) {
        answerCardScore = usedScore;
        refreshScore();
    }

    public void onReceiveScore(float score) {
        // A score message marks the homework as scored even if the loaded answer was not.
        scored = true;
        documentScore = score;
        refreshScore();
    }

    /**
     * The score shows once the teacher scored the document or the answer card is all right; it
     * is the document's and the answer card's together.
     */
    private void refreshScore() {
        // For example, a document score of 80 and a card score of 15 show 95 once scored; before
        // that the score stays hidden even if the card score is set.
        if (scored || answerAllRight) {
            cloudBeanView.updateRate(documentScore + answerCardScore);
        } else {
            cloudBeanView.setScoreVisible(false);
        }
    }

    public void showRateMessage(String data) {
        // Expects a JSON array of comments; a null parse result leaves the view unchanged.
        CloudBeanCommentBean[] comments = GsonUtil.fromJson(CloudBeanCommentBean[].class, data);
        if (comments == null) {
            return;
        }
        cloudBeanView.showRateMessage(Arrays.asList(comments));
        cloudBeanView.setRateAndCommentsVisible(true);
    }

    public void updateAnswerCardMessage(String data) {
        // The message body is not read; it only makes the answer-card module request the state
        // again for this sub-task.
        if (PdfBridgeManager.getInstance().getAnswerSheetInterface() != null) {
            PdfBridgeManager.getInstance().getAnswerSheetInterface().requestStateByTaskId(getSubTaskId());
        }
    }

    public void updateDocumentAnswerSwitch(String data) {
        DocumentAnswerMsg msg = GsonUtil.fromJson(DocumentAnswerMsg.class, data);
        // Switch messages for another task are ignored; the match uses the PDF task id, not the
        // sub-task id.
        if (msg == null || !TextUtils.equals(msg.taskId, getPdfTaskId())) {
            return;
        }
        documentAnswer = msg.documentAnswer == 1;
        cloudBeanView.onShowTip(documentAnswer ? "\u8001\u5e08\u5df2\u5f00\u542f\u6587\u6863\u4f5c\u7b54" : "\u8001\u5e08\u5df2\u5173\u95ed\u6587\u6863\u4f5c\u7b54");
        updateWritable();
    }

    /**
     * Filled by GsonUtil from the message JSON; documentAnswer uses 1 for on.
     */
    private static class DocumentAnswerMsg {
        private String taskId;
        private int documentAnswer;
    }

    @Override
    public void onDestroy() {
        // Only the timer needs releasing, and it exists only if a status update ran.
        if (countTimer != null) {
            countTimer.destroy();
        }
    }
}
