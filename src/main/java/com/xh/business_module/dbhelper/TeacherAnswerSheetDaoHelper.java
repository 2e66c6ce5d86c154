/*
 * Teacher-side store for each task's short-answer sheet, the students' answers and the teacher's
 * pending corrections, using the shared answer-sheet helper's DAOs. updateLocalAnswerReply stages
 * a correction locally: the score plus the newest stroke file per page. equalLocalAndOnlineStrokes
 * checks it, querySingleStudentAnswerReplies and queryAllStudentAnswerReplies gather it for
 * sending, and clearLastLocalReply drops the staged strokes. Remark lists are stored under sort 5
 * and read back by rank in pages of 8. Whole-class changes, such as clearing staged scores or
 * starting a modify round, rewrite all of a task's answers in one transaction.
 */
package com.xh.business_module.dbhelper;

import android.text.TextUtils;

import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerSheetBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.comm.bean.SendReplyInfoBean;
import com.xh.comm.bean.SendReplyStrokesFileBean;
import com.xh.greendao.SimpleStuAnswersBeanDao;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师端简答题卡dao
 */
public class TeacherAnswerSheetDaoHelper extends AnswerSheetDaoHelper {
    private static TeacherAnswerSheetDaoHelper teacherAnswerSheetDaoHelper;
    /** Sort under which the teacher's remark (tagged) list is stored. */
    private static final int REMARK_SORT = 5;
    private static final int REMARK_PAGE_SIZE = 8;

    public static synchronized TeacherAnswerSheetDaoHelper getInstance() {
        if (teacherAnswerSheetDaoHelper == null) {
            teacherAnswerSheetDaoHelper = new TeacherAnswerSheetDaoHelper();
        }
        return teacherAnswerSheetDaoHelper;
    }

    /**
     * Holds no DAO of its own; every DAO used here comes from the base helper.
     */
    private TeacherAnswerSheetDaoHelper() {
    }

    /**
     * 存题卡带来的答案
     */
    public void insertAnswersSheetBean(SimpleAnswerSheetBean sheet) {
        // Only the sheet's own answer is stored here, under the sheet's task id.
        updateSingleStudentAnswer(sheet.getTaskId(), sheet.getMyAnswer());
    }

    /**
     * 题卡的设置换成新的，排序不变
     */
    public void updateAnswersSheetBean(String taskId, ShortAnswerSheetBean sheet) {
        ShortAnswerSheetBean stored = sheetDao.load(taskId);
        sheet.setTaskId(taskId);
        // Unlike the student side, no stuId is carried over; the server sheet is stored as given
        // apart from its task id and sort.
        sheet.setSort(stored == null ? NO_SORT : stored.getSort());
        sheetDao.insertOrReplace(sheet);
    }

    public void updateStuAnswersBean(SimpleStuAnswersBean answer) {
        stuAnswersDao.update(answer);
    }

    public void updateAnswerInfoBean(SimpleAnswerInfoBean answerInfo) {
        answerInfoDao.update(answerInfo);
    }

    public void updateStudentFinalScore(String taskId, int stuId, int finalScore) {
        // A student with no stored answer is skipped silently; the thumbnail update below behaves
        // the same way.
        SimpleStuAnswersBean answer = querySingleStuAnswer(taskId, stuId);
        if (answer != null) {
            answer.setFinalScore(finalScore);
            stuAnswersDao.update(answer);
        }
    }

    public void upStuAnswersBeanThumbnailUrl(String taskId, int stuId, String thumbnailUrl) {
        SimpleStuAnswersBean answer = querySingleStuAnswer(taskId, stuId);
        if (answer != null) {
            answer.setThumbnailUrl(thumbnailUrl);
            stuAnswersDao.update(answer);
        }
    }

    /**
     * 清除本地暂存的最终得分
     */
    public void clearStudentFinalScore(String taskId) {
        // Only the staged local score is zeroed; the finalScore set by updateStudentFinalScore is
        // untouched.
        List<SimpleStuAnswersBean> answers = stuAnswersDao.queryBuilder()
                .where(SimpleStuAnswersBeanDao.Properties.TaskId.eq(taskId)).list();
        for (SimpleStuAnswersBean answer : answers) {
            answer.setLocalFinalScore(0);
        }
        stuAnswersDao.updateInTx(answers);
    }

    /**
     * 开启新一轮全体修正：记下轮数和开始时间，所有答案变为未修正
     */
    public void startAnswersSheetModify(String taskId, int modifyCount, long createTime) {
        ShortAnswerSheetBean sheet = sheetDao.load(taskId);
        if (sheet != null) {
            sheet.setModifyStart(true);
            // The round number comes from the caller and is stored as given, not incremented.
            sheet.setModifyCount(modifyCount);
            sheet.setCreateTime(createTime);
            sheetDao.update(sheet);
        }
        List<SimpleStuAnswersBean> answers = stuAnswersDao.queryBuilder()
                .where(SimpleStuAnswersBeanDao.Properties.TaskId.eq(taskId)).list();
        for (SimpleStuAnswersBean answer : answers) {
            answer.setIsModified(0);
        }
        // All of the task's answer rows are written in one transaction.
        stuAnswersDao.updateInTx(answers);
    }

    /**
     * 被标注的答案：题卡换成新的，答案按名次存为标注列表
     */
    public void updateRemarkAnswerList(String taskId, ShortAnswerSheetBean sheet, List<SimpleStuAnswersBean> rankList) {
        if (sheet != null) {
            updateAnswersSheetBean(taskId, sheet);
        }
        // Stored under sort 5, the value that queryNextRemarkPageStudentAnswerList pages over.
        saveRankList(taskId, rankList, REMARK_SORT);
    }

    /**
     * @return 标注列表的第pageIndex页(从0起，每页8个)
     */
    public List<SimpleStuAnswersBean> queryNextRemarkPageStudentAnswerList(String taskId, int pageIndex) {
        // The offset is pageIndex times 8; for example, page 2 skips 16 rows and returns the 17th
        // to 24th rows by rank. A page past the end is empty.
        return stuAnswersDao.queryBuilder().where(SimpleStuAnswersBeanDao.Properties.TaskId.eq(taskId),
                SimpleStuAnswersBeanDao.Properties.Sort.eq(REMARK_SORT)).orderAsc(SimpleStuAnswersBeanDao.Properties.Rank)
                .limit(REMARK_PAGE_SIZE).offset(pageIndex * REMARK_PAGE_SIZE).list();
    }

    /**
     * 批改发出后存下线上的回复和是否已批改
     */
    public void updateOnlineAnswerReply(String taskId, int isCorrected, TeacherReplyReqBean.ReplyListBean reply) {
        saveOnlineReply(taskId, reply, isCorrected);
    }

    /**
     * 开启或关闭终评，各学生的批改状态换成服务端返回的
     */
    public void openOrCloseFinalScore(String taskId, boolean isOpen, List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeans) {
        ShortAnswerSheetBean sheet = sheetDao.load(taskId);
        if (sheet != null) {
            sheet.setFinalScoreStart(isOpen);
            sheetDao.update(sheet);
        }
        // Students in the server list with no stored answer are skipped; stored answers missing
        // from the list keep their status.
        if (isCorrectBeans != null) {
            for (CorrectAnswerResBean.IsCorrectBean isCorrectBean : isCorrectBeans) {
                SimpleStuAnswersBean answer = querySingleStuAnswer(taskId, isCorrectBean.getStuId());
                if (answer != null) {
                    answer.setIsCorrected(isCorrectBean.getIsCorrected());
                    stuAnswersDao.update(answer);
                }
            }
        }
    }

    /**
     * 暂存本次批改：每页最新的笔迹文件和时间，还有给的分
     */
    public void updateLocalAnswerReply(String taskId, int stuId, int finalScore, List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexes) {
        SimpleStuAnswersBean answer = querySingleStuAnswer(taskId, stuId);
        if (answer == null) {
            return;
        }
        answer.setLocalFinalScore(finalScore);
        // The score is saved before the page loop, so it is kept even when indexes is null or no
        // page matches.
        stuAnswersDao.update(answer);
        if (indexes == null) {
            return;
        }
        for (TeacherReplyReqBean.ReplyListBean.IndexesBean index : indexes) {
            SimpleAnswerUrlBean url = lastUrl(answer, index.getIndex());
            // Only the first time entry of each page is taken. Pages without entries or without a
            // stored URL are skipped.
            if (url != null && index.getTimes() != null && !index.getTimes().isEmpty()) {
                url.setLocalReply(index.getTimes().get(0).getReply());
                url.setLocalReplyTime(index.getTimes().get(0).getTime());
                // The change on the URL entry is persisted by updating the answer info returned
                // for that page.
                answerInfoDao.update(answerInfo(answer, index.getIndex()));
            }
        }
    }

    /**
     * Compares the stored local correction strokes with the sent ones, as both callers use it:
     * true when some page's local strokes differ (there is something to send, Send goes on).
     */
    public boolean equalLocalAndOnlineStrokes(String taskId, int stuId) {
        SimpleStuAnswersBean answer = querySingleStuAnswer(taskId, stuId);
        if (answer == null) {
            // No stored answer means there is nothing to send.
            return false;
        }
        for (SimpleAnswerInfoBean answerInfo : answer.getAnswers()) {
            SimpleAnswerUrlBean url = lastUrl(answer, answerInfo.getUrlIndex());
            // File contents are compared, not paths. With no downloaded reply, the local file is
            // compared with an empty string, so a non-empty local file counts as a change.
            if (url != null && !TextUtils.isEmpty(url.getLocalReply())
                    && !TextUtils.equals(FileUtil.readFile(url.getLocalReply()), url.getDownloadReply() == null ? "" : FileUtil.readFile(url.getDownloadReply()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 该学生待发送的批改(各页笔迹文件、给的分、缩略图)，没有时为null
     */
    public SendReplyInfoBean querySingleStudentAnswerReplies(String taskId, int stuId) {
        SimpleStuAnswersBean answer = querySingleStuAnswer(taskId, stuId);
        if (answer == null) {
            return null;
        }
        List<SendReplyStrokesFileBean> files = new ArrayList<>();
        for (SimpleAnswerInfoBean answerInfo : answer.getAnswers()) {
            SimpleAnswerUrlBean url = lastUrl(answer, answerInfo.getUrlIndex());
            // A page counts only when a local reply path is set; its page index and staged time go
            // into the file entry.
            if (url != null && !TextUtils.isEmpty(url.getLocalReply())) {
                files.add(new SendReplyStrokesFileBean(stuId, answerInfo.getUrlIndex(), url.getLocalReplyTime(), url.getLocalReply()));
            }
        }
        // No staged page means no reply at all, even if a local score was given.
        if (files.isEmpty()) {
            return null;
        }
        SendReplyInfoBean replyInfo = new SendReplyInfoBean(stuId, answer.getLocalFinalScore(), answer.getThumbnailUrl());
        replyInfo.setStrokesFileBeanList(files);
        return replyInfo;
    }

    /**
     * @return 全班待发送的批改
     */
    public List<SendReplyInfoBean> queryAllStudentAnswerReplies(String taskId) {
        List<SendReplyInfoBean> replies = new ArrayList<>();
        // Each student's answer is looked up again inside querySingleStudentAnswerReplies.
        // Students with nothing staged are left out, so an empty list means there is nothing to
        // send.
        for (SimpleStuAnswersBean answer : stuAnswersDao.queryBuilder().where(SimpleStuAnswersBeanDao.Properties.TaskId.eq(taskId)).list()) {
            SendReplyInfoBean replyInfo = querySingleStudentAnswerReplies(taskId, answer.getStuId());
            if (replyInfo != null) {
                replies.add(replyInfo);
            }
        }
        return replies;
    }

    /**
     * 丢掉暂存的批改笔迹
     */
    public void clearLastLocalReply(String taskId, int stuId) {
        SimpleStuAnswersBean answer = querySingleStuAnswer(taskId, stuId);
        if (answer == null) {
            return;
        }
        for (SimpleAnswerInfoBean answerInfo : answer.getAnswers()) {
            SimpleAnswerUrlBean url = lastUrl(answer, answerInfo.getUrlIndex());
            if (url != null) {
                // Only the path is cleared; the staged time and the local score stay until
                // overwritten or cleared by clearStudentFinalScore.
                url.setLocalReply(null);
                // The change is persisted through the page's answer info row.
                answerInfoDao.update(answerInfo);
            }
        }
    }

    /**
     * @return 已修正(isModified)或未修正的学生答案
     */
    public List<SimpleStuAnswersBean> queryModifyStudentAnswers(String taskId, boolean isModified) {
        // true matches IsModified 1, and false matches 0.
        return stuAnswersDao.queryBuilder().where(SimpleStuAnswersBeanDao.Properties.TaskId.eq(taskId),
                SimpleStuAnswersBeanDao.Properties.IsModified.eq(isModified ? 1 : 0)).list();
    }
}
