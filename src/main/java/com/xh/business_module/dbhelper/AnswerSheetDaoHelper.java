/*
 * Keeps a task's answer sheet and its students' answers in three greenDAO tables, reached through
 * daos the constructor takes from the shared DaoSession. Each student answer is one row found by
 * task id and student id. Every save path reuses that row's key, so later saves overwrite the row
 * instead of adding another. Being in a list depends only on the sort and rank columns: leaving a
 * list means taking NO_SORT, and pages are read back by rank. A row's page answers are rows of a
 * separate table tied to its key, and their reply fields are rewritten when reply files are
 * downloaded or corrections are sent.
 */
package com.xh.business_module.dbhelper;

import android.text.TextUtils;

import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.comm.bean.ReplyFileBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.greendao.DaoSession;
import com.xh.greendao.ShortAnswerSheetBeanDao;
import com.xh.greendao.SimpleAnswerInfoBeanDao;
import com.xh.greendao.SimpleStuAnswersBeanDao;

import java.util.List;

/**
 * What the student and teacher answer-sheet daos share. A task has one sheet row and one row per
 * student answer; the answers the sheet came with are stored under the sort they were asked in,
 * in their order (rank), and read back a page at a time.
 */
abstract class AnswerSheetDaoHelper {
    /**
     * Rows per page for queryNextPageStudentAnswerList; page 2 starts at offset 24.
     */
    static final int PAGE_SIZE = 12;
    /** Sort of an answer that belongs to no stored list. */
    static final int NO_SORT = -1;
    final ShortAnswerSheetBeanDao sheetDao;
    final SimpleStuAnswersBeanDao stuAnswersDao;
    final SimpleAnswerInfoBeanDao answerInfoDao;

    AnswerSheetDaoHelper() {
        DaoSession daoSession = DaoManager.getInstance().getDaoSession();
        sheetDao = daoSession.getShortAnswerSheetBeanDao();
        stuAnswersDao = daoSession.getSimpleStuAnswersBeanDao();
        answerInfoDao = daoSession.getSimpleAnswerInfoBeanDao();
    }

    /**
     * 存题卡，它带的学生答案按顺序存为该排序的列表(替换该排序原来的列表)
     */
    public void insertAnswersSheetBean(ShortAnswerSheetBean sheet, int sort) {
        // A null sheet writes nothing.
        if (sheet == null) {
            return;
        }
        String taskId = sheet.getTaskId();
        // The sheet row records the sort its answers were listed under.
        sheet.setSort(sort);
        sheetDao.insertOrReplace(sheet);
        // Old members are moved to NO_SORT, not deleted, so their rows and page answers remain and
        // a later save of the same student reuses the key; a student also in the new list gets a
        // sort back when saved below.
        List<SimpleStuAnswersBean> oldList = stuAnswersDao.queryBuilder().where(SimpleStuAnswersBeanDao.Properties.TaskId.eq(taskId),
                SimpleStuAnswersBeanDao.Properties.Sort.eq(sort)).list();
        for (SimpleStuAnswersBean old : oldList) {
            old.setSort(NO_SORT);
        }
        stuAnswersDao.updateInTx(oldList);
        List<SimpleStuAnswersBean> stuAnswers = sheet.getStuAnswers();
        if (stuAnswers != null) {
            for (int i = 0; i < stuAnswers.size(); i++) {
                // Rank is the position in the sheet's list, so the third answer gets rank 2.
                saveStuAnswer(taskId, stuAnswers.get(i), sort, i);
            }
        }
        if (sheet.getMyAnswer() != null) {
            // A null sort keeps the row's place, so if this student was also in the list above,
            // the rank just written stays.
            saveStuAnswer(taskId, sheet.getMyAnswer(), null, 0);
        }
    }

    /**
     * Stores a student answer of the task in its one row. With a sort it takes that place in the
     * sort's list, else it keeps the place the row had. Answers it carries replace the stored ones.
     */
    void saveStuAnswer(String taskId, SimpleStuAnswersBean answer, Integer sort, int rank) {
        SimpleStuAnswersBean stored = querySingleStuAnswer(taskId, answer.getStuId());
        answer.setTaskId(taskId);
        // A stored key makes insertOrReplace overwrite that row; a null key inserts a new one, and
        // greenDAO writes the new key back into answer, which the page answers below are tied to.
        answer.setDbId(stored == null ? null : stored.getDbId());
        // Example: sort null with a stored row at sort 3, rank 5 keeps 3 and 5; with no stored row
        // it gives NO_SORT and rank 0; sort 2 with rank 7 gives 2 and 7.
        answer.setSort(sort != null ? sort : stored == null ? NO_SORT : stored.getSort());
        answer.setRank(sort != null ? rank : stored == null ? 0 : stored.getRank());
        stuAnswersDao.insertOrReplace(answer);
        List<SimpleAnswerInfoBean> answerInfos = answer.getAnswers2();
        // A null list leaves the stored page answers as they are; an empty list deletes them all.
        if (answerInfos != null) {
            answerInfoDao.deleteInTx(answerInfoDao._querySimpleStuAnswersBean_Answers(answer.getDbId()));
            for (SimpleAnswerInfoBean answerInfo : answerInfos) {
                // Clearing the id makes insertInTx create fresh rows rather than reuse keys.
                answerInfo.setId(null);
                answerInfo.setStuAnswersId(answer.getDbId());
            }
            answerInfoDao.insertInTx(answerInfos);
        }
    }

    public ShortAnswerSheetBean queryAnswersSheetBean(String taskId) {
        return sheetDao.load(taskId);
    }

    /**
     * @return 该学生的答案，没有时为null
     */
    public SimpleStuAnswersBean querySingleStuAnswer(String taskId, int stuId) {
        // limit(1) returns the first match only; the save methods keep one row per student.
        List<SimpleStuAnswersBean> list = stuAnswersDao.queryBuilder().where(SimpleStuAnswersBeanDao.Properties.TaskId.eq(taskId),
                SimpleStuAnswersBeanDao.Properties.StuId.eq(stuId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * @return 该排序列表的第pageIndex页(从0起)
     */
    public List<SimpleStuAnswersBean> queryNextPageStudentAnswerList(String taskId, int sort, int pageIndex) {
        // Rows at NO_SORT never appear; a page past the end is an empty list.
        return stuAnswersDao.queryBuilder().where(SimpleStuAnswersBeanDao.Properties.TaskId.eq(taskId),
                SimpleStuAnswersBeanDao.Properties.Sort.eq(sort)).orderAsc(SimpleStuAnswersBeanDao.Properties.Rank)
                .limit(PAGE_SIZE).offset(pageIndex * PAGE_SIZE).list();
    }

    /**
     * 存(或替换)单个学生的答案
     */
    public void updateSingleStudentAnswer(String taskId, SimpleStuAnswersBean answer) {
        if (answer != null) {
            saveStuAnswer(taskId, answer, null, 0);
        }
    }

    /**
     * 更新查出来的学生答案
     */
    public void updateSingleStudentAnswer(SimpleStuAnswersBean answer) {
        // Writes by the row's key, so the bean must already have its dbId; its page answers are
        // not written.
        stuAnswersDao.update(answer);
    }

    /**
     * 回复笔迹下载后，记下对应答案页的下载地址
     */
    public void updateDownloadReplyFilePath(List<ReplyFileBean> replyFiles) {
        for (ReplyFileBean replyFile : replyFiles) {
            SimpleStuAnswersBean answer = querySingleStuAnswer(replyFile.getTaskId(), replyFile.getStuId());
            // Reply files for a student with no stored answer are skipped.
            if (answer == null) {
                continue;
            }
            for (SimpleAnswerInfoBean answerInfo : answer.getAnswers()) {
                if (answerInfo.getUrlIndex() != replyFile.getIndex() || answerInfo.getAnswers() == null) {
                    continue;
                }
                for (SimpleAnswerUrlBean url : answerInfo.getAnswers()) {
                    // Only urls that already have an online reply get the downloaded path.
                    if (!TextUtils.isEmpty(url.getReply())) {
                        url.setDownloadReply(replyFile.getDownloadReplyFilePath());
                    }
                }
                answerInfoDao.update(answerInfo);
            }
        }
    }

    /**
     * 存一页标注的答案：各按服务端给的名次放进该排序的列表，原来占着这些名次的让出来
     */
    void saveRankList(String taskId, List<SimpleStuAnswersBean> rankList, int sort) {
        if (rankList == null) {
            return;
        }
        for (SimpleStuAnswersBean answer : rankList) {
            // Rows of this sort that already hold the rank the server gave this answer.
            List<SimpleStuAnswersBean> old = stuAnswersDao.queryBuilder().where(SimpleStuAnswersBeanDao.Properties.TaskId.eq(taskId),
                    SimpleStuAnswersBeanDao.Properties.Sort.eq(sort), SimpleStuAnswersBeanDao.Properties.Rank.eq(answer.getRank())).list();
            for (SimpleStuAnswersBean stored : old) {
                stored.setSort(NO_SORT);
            }
            stuAnswersDao.updateInTx(old);
            // If this student's row held another rank in this sort, it moves here and that rank is
            // left empty.
            saveStuAnswer(taskId, answer, sort, answer.getRank());
        }
    }

    /**
     * 批改发出后：各页的回复换成线上地址，本地那份笔迹就是已下载的回复，不再是待发送的
     */
    void saveOnlineReply(String taskId, TeacherReplyReqBean.ReplyListBean reply, int isCorrected) {
        SimpleStuAnswersBean answer = querySingleStuAnswer(taskId, reply.getStuId());
        if (answer == null) {
            return;
        }
        // The corrected flag is written even when no page below matches.
        answer.setIsCorrected(isCorrected);
        stuAnswersDao.update(answer);
        for (TeacherReplyReqBean.ReplyListBean.IndexesBean index : reply.getIndexes()) {
            SimpleAnswerUrlBean url = lastUrl(answer, index.getIndex());
            if (url == null || index.getTimes() == null || index.getTimes().isEmpty()) {
                continue;
            }
            // The reply from the first time entry goes on the page's last url.
            url.setReply(index.getTimes().get(0).getReply());
            if (!TextUtils.isEmpty(url.getLocalReply())) {
                url.setDownloadReply(url.getLocalReply());
            }
            // The local reply is cleared whether or not it was moved, so the page is no longer
            // pending.
            url.setLocalReply(null);
            answerInfoDao.update(answerInfo(answer, index.getIndex()));
        }
    }

    /**
     * Returns the first page whose urlIndex matches, or null.
     */
    SimpleAnswerInfoBean answerInfo(SimpleStuAnswersBean answer, int urlIndex) {
        for (SimpleAnswerInfoBean answerInfo : answer.getAnswers()) {
            if (answerInfo.getUrlIndex() == urlIndex) {
                return answerInfo;
            }
        }
        return null;
    }

    /**
     * 该页最后一条答案(回复批在它上面)
     */
    SimpleAnswerUrlBean lastUrl(SimpleStuAnswersBean answer, int urlIndex) {
        SimpleAnswerInfoBean answerInfo = answerInfo(answer, urlIndex);
        List<SimpleAnswerUrlBean> urls = answerInfo == null ? null : answerInfo.getAnswers();
        return urls == null || urls.isEmpty() ? null : urls.get(urls.size() - 1);
    }
}
