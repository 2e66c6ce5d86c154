/*
 * Student-side store for each task's short-answer sheet, its answers and the student's temporary
 * answer. It builds on the shared answer-sheet helper, reusing its sheet and answer DAOs, and adds
 * a DAO for temporary answers keyed by task id. The sheet row remembers its student, and
 * queryMyAnswer finds the student's own answer through it. Sheet updates from the server keep that
 * student and the stored sort. Temporary answers are read, merged and rewritten as one row per
 * task.
 */
package com.xh.business_module.dbhelper;

import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.comm.bean.SimpleDownloadTempFileBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.comm.bean.channel.ChannelTeacherAnswerBean;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.greendao.SimpleStuAnswersBeanDao;
import com.xh.greendao.SimpleTempAnswerBeanDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.HashMap;
import java.util.List;

/**
 * 学生端简答题卡dao。题卡行的stuId是首次存题卡时的学生，即本人。
 */
public class StudentAnswerSheetDaoHelper extends AnswerSheetDaoHelper {
    private static StudentAnswerSheetDaoHelper studentAnswerSheetDaoHelper;
    private final SimpleTempAnswerBeanDao tempAnswerDao;

    public static synchronized StudentAnswerSheetDaoHelper getInstance() {
        if (studentAnswerSheetDaoHelper == null) {
            studentAnswerSheetDaoHelper = new StudentAnswerSheetDaoHelper();
        }
        return studentAnswerSheetDaoHelper;
    }

    private StudentAnswerSheetDaoHelper() {
        tempAnswerDao = DaoManager.getInstance().getDaoSession().getSimpleTempAnswerBeanDao();
    }

    /**
     * 存查某个学生答案时带回的题卡：题卡的设置换成新的，排序和本人不变
     */
    public void updateAnswerSheetBean(String taskId, int stuId, ShortAnswerSheetBean sheet) {
        ShortAnswerSheetBean stored = sheetDao.load(taskId);
        sheet.setTaskId(taskId);
        // Once a row exists, the stored student and sort win over both the argument and the server
        // copy: a stored stuId of 12 stays 12 even when called with 30. Only the first save takes
        // stuId from the argument.
        sheet.setStuId(stored == null ? stuId : stored.getStuId());
        sheet.setSort(stored == null ? NO_SORT : stored.getSort());
        sheetDao.insertOrReplace(sheet);
    }

    /**
     * @return 本人的答案，没有时为null
     */
    public SimpleStuAnswersBean queryMyAnswer(String taskId) {
        ShortAnswerSheetBean sheet = sheetDao.load(taskId);
        // No sheet means the owner is unknown, so null is returned without looking at the answers.
        return sheet == null ? null : querySingleStuAnswer(taskId, sheet.getStuId());
    }

    /**
     * 批改别人时拿到的下一个答案
     */
    public void insertSingleStudentAnswer(String taskId, SimpleStuAnswersBean answer) {
        updateSingleStudentAnswer(taskId, answer);
    }

    /**
     * @return 被点评(打了标记)的答案，sortByLike时按点赞数从多到少，否则按列表顺序
     */
    public List<SimpleStuAnswersBean> queryRemarkListData(String taskId, boolean sortByLike) {
        // Any IsTag value greater than 0 counts as tagged.
        QueryBuilder<SimpleStuAnswersBean> queryBuilder = stuAnswersDao.queryBuilder().where(
                SimpleStuAnswersBeanDao.Properties.TaskId.eq(taskId), SimpleStuAnswersBeanDao.Properties.IsTag.gt(0));
        if (sortByLike) {
            queryBuilder.orderDesc(SimpleStuAnswersBeanDao.Properties.LikeCount);
        }
        // Rank is added after LikeCount, so with sortByLike it only breaks ties between equal like
        // counts; otherwise it is the only order.
        return queryBuilder.orderAsc(SimpleStuAnswersBeanDao.Properties.Rank).list();
    }

    /**
     * 老师设置或更新了参考答案
     */
    public void updateTeacherAnswer(String taskId, ChannelTeacherAnswerBean teacherAnswer) {
        ShortAnswerSheetBean sheet = sheetDao.load(taskId);
        // Only the sheet's flag is recorded; with no stored sheet the call does nothing.
        if (sheet != null) {
            sheet.setSetAnswer(true);
            sheetDao.update(sheet);
        }
    }

    public void openOrCloseFinalScore(String taskId, boolean open) {
        ShortAnswerSheetBean sheet = sheetDao.load(taskId);
        if (sheet != null) {
            sheet.setFinalScoreStart(open);
            sheetDao.update(sheet);
        }
    }

    /**
     * 老师开启修正：单人修正只开本人的，全体修正开题卡的并多一轮；本人的答案都变为未修正
     */
    public void startModifyAnswerState(String taskId, int userId, boolean isSingle) {
        ShortAnswerSheetBean sheet = sheetDao.load(taskId);
        // A single-student modify leaves the sheet alone. A class-wide one opens it and bumps the
        // round, e.g. modifyCount 2 becomes 3.
        if (!isSingle && sheet != null) {
            sheet.setModifyStart(true);
            sheet.setModifyCount(sheet.getModifyCount() + 1);
            sheetDao.update(sheet);
        }
        SimpleStuAnswersBean myAnswer = querySingleStuAnswer(taskId, userId);
        if (myAnswer != null) {
            if (isSingle) {
                myAnswer.setSingleModify(1);
            }
            // Both modes reset the answer to unmodified; only single mode also sets the
            // single-modify mark.
            myAnswer.setIsModified(0);
            stuAnswersDao.update(myAnswer);
        }
    }

    public void insertMyLocalTempAnswer(String taskId, SimpleTempAnswerBean tempAnswer) {
        // The task id is the temporary answer's key, so each task has one and a new one replaces
        // the old.
        tempAnswer.setTaskId(taskId);
        tempAnswerDao.insertOrReplace(tempAnswer);
    }

    public SimpleTempAnswerBean queryMyLocalTempAnswer(String taskId) {
        return tempAnswerDao.load(taskId);
    }

    public void clearTempAnswer(String taskId) {
        tempAnswerDao.deleteByKey(taskId);
    }

    /**
     * Keeps the local copies of downloaded temporary handwriting pages (file type 0) in the task's
     * temporary answer, by page index.
     */
    public void updateDownloadTempStrokes(String taskId, List<SimpleDownloadTempFileBean> downloadedFiles) {
        SimpleTempAnswerBean tempAnswer = queryMyLocalTempAnswer(taskId);
        if (tempAnswer == null) {
            // Built fresh when the task has no temporary answer yet. The map is also created when
            // a stored answer has none, so the put below always has a map.
            tempAnswer = new SimpleTempAnswerBean(taskId, 1, new HashMap<>());
        }
        if (tempAnswer.getHandWritingMap() == null) {
            tempAnswer.setHandWritingMap(new HashMap<>());
        }
        for (SimpleDownloadTempFileBean file : downloadedFiles) {
            // Only type-0 files that have a local copy are kept. A later file with the same index
            // overwrites an earlier one; for example, two page-3 files leave the second path.
            if (file.getFileType() == 0 && file.getLocalPath() != null) {
                tempAnswer.getHandWritingMap().put(file.getIndex(), file.getLocalPath());
            }
        }
        insertMyLocalTempAnswer(taskId, tempAnswer);
    }

    /**
     * 调整后的临时答案已存到服务端
     */

    public void updateOnlineTempAnswer(SaveTempAnswerReqBean reqBean) {
        SimpleTempAnswerBean tempAnswer = queryMyLocalTempAnswer(reqBean.getTaskId());
        // Uses update, so with no local temporary answer nothing is written.
        if (tempAnswer != null) {
            tempAnswer.setIsOnLine(1);
            tempAnswerDao.update(tempAnswer);
        }
    }

    /**
     * 被点评的答案：题卡换成新的，答案按名次存为点评列表(按时间为2，按点赞为3)
     */
    public void updateRemarkAnswerList(String taskId, ShortAnswerSheetBean sheet, List<SimpleStuAnswersBean> rankList, int sort) {
        if (sheet != null) {
            // The sheet's own stuId is passed, but updateAnswerSheetBean keeps the stored owner if
            // one exists.
            updateAnswerSheetBean(taskId, sheet.getStuId(), sheet);
        }
        // A sort of 0 stores the list as 2; any other value stores it as 3.
        saveRankList(taskId, rankList, sort == 0 ? 2 : 3);
    }

    /**
     * 帮同学批改的笔迹已发出
     */
    public void updateOnlineAnswerReply(String taskId, TeacherReplyReqBean.ReplyListBean reply) {
        // Always passes 1 as the is-corrected value.
        saveOnlineReply(taskId, reply, 1);
    }
}
