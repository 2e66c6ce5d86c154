/*
 * Robolectric tests of the student and teacher answer-sheet DAO helpers on an emptied greenDAO
 * database. sheet builds the server's JSON for task t1, with student 1 as the current student, and
 * parses it with Gson. Each test writes through the helper, clears the session, then reads back,
 * so the values come from the database.
 */
package com.xh.business_module.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.comm.bean.ReplyFileBean;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnswerSheetDaoHelperTest {
    @Before
    public void emptyDatabase() {
        for (AbstractDao<?, ?> dao : DaoManager.getInstance().getDaoSession().getAllDaos()) {
            dao.deleteAll();
        }
    }

    /** The sheet as the server sends it: the student me=1 and the answers of the given students. */
    private static ShortAnswerSheetBean sheet(int... stuIds) {
        // Each student id becomes one answer at urlIndex 0 with image a<id>.png and reply r<id>;
        // sheet(12), for example, yields a12.png. Each sheet has modifyCount 1, submitMap 0 to 3
        // and 1 to 4, and likeCount 5 on the student's own answer.
        StringBuilder answers = new StringBuilder();
        for (int stuId : stuIds) {
            answers.append(answers.length() == 0 ? "" : ",").append("{\"stuId\":").append(stuId)
                    .append(",\"answers\":[{\"urlIndex\":0,\"answers\":[{\"answer\":\"a").append(stuId)
                    .append(".png\",\"reply\":\"r").append(stuId).append("\"}]}]}");
        }
        return new Gson().fromJson("{\"taskId\":\"t1\",\"stuId\":1,\"modifyCount\":1,\"submitMap\":{\"0\":3,\"1\":4},"
                + "\"myAnswer\":{\"stuId\":1,\"likeCount\":5},\"stuAnswers\":[" + answers + "]}", ShortAnswerSheetBean.class);
    }

    /**
     * Joins ids with single spaces, then trims the trailing one; an empty list gives an empty
     * string.
     */
    private static String stuIds(List<SimpleStuAnswersBean> answers) {
        StringBuilder ids = new StringBuilder();
        for (SimpleStuAnswersBean answer : answers) {
            ids.append(answer.getStuId()).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void answersArePagedInTheOrderOfTheirSort() {
        StudentAnswerSheetDaoHelper helper = StudentAnswerSheetDaoHelper.getInstance();
        // Thirteen students, listed from 13 down to 1, are stored with second argument 0.
        helper.insertAnswersSheetBean(sheet(13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), 0);
        // With last argument 1 the query returns only student 1.
        assertEquals("1", stuIds(helper.queryNextPageStudentAnswerList("t1", 0, 1)));
        // Students 3 and 2 are stored again, this time with second argument 1.
        helper.insertAnswersSheetBean(sheet(3, 2), 1);
        // Clearing the session drops greenDAO's cached entities, so the queries below read the
        // database.
        DaoManager.getInstance().getDaoSession().clear();

        // The 0 list keeps the other eleven students in their inserted order, 1 last; 3 and 2 are
        // now in the 1 list only.
        assertEquals("13 12 11 10 9 8 7 6 5 4 1", stuIds(helper.queryNextPageStudentAnswerList("t1", 0, 0)));
        assertEquals("3 2", stuIds(helper.queryNextPageStudentAnswerList("t1", 1, 0)));
        assertEquals(5, helper.queryMyAnswer("t1").getLikeCount());
        assertEquals("a12.png", helper.querySingleStuAnswer("t1", 12).getAnswers().get(0).getAnswers().get(0).getAnswer());
        // The submitMap survives storage with its integer key 1 still mapping to 4.
        assertEquals(Integer.valueOf(4), helper.queryAnswersSheetBean("t1").getSubmitMap().get(1));
    }

    @Test
    public void theStudentsOwnAnswerFollowsModifyLikeAndTeacherAnswer() {
        StudentAnswerSheetDaoHelper helper = StudentAnswerSheetDaoHelper.getInstance();
        helper.insertAnswersSheetBean(sheet(1, 2), 0);
        ShortAnswerSheetBean other = sheet();
        other.setStuId(2);
        // Updated with a sheet whose stuId is 2, yet the stored stuId stays 1 in the assert below.
        helper.updateAnswerSheetBean("t1", 2, other);
        // Starting a modify round raises modifyCount from 1 to 2 and sets modifyStart.
        helper.startModifyAnswerState("t1", 1, false);
        // Even a null teacher answer sets the setAnswer flag.
        helper.updateTeacherAnswer("t1", null);
        helper.openOrCloseFinalScore("t1", true);
        SimpleStuAnswersBean mine = helper.queryMyAnswer("t1");
        mine.setIsLike(1);
        // The like flag on the student's own answer is written back through the helper.
        helper.updateSingleStudentAnswer(mine);
        DaoManager.getInstance().getDaoSession().clear();

        ShortAnswerSheetBean stored = helper.queryAnswersSheetBean("t1");
        assertEquals(1, stored.getStuId());
        assertEquals(2, stored.getModifyCount());
        assertTrue(stored.getModifyStart() && stored.getSetAnswer() && stored.getFinalScoreStart());
        assertEquals(1, helper.queryMyAnswer("t1").getIsLike());
        // Students 1 and 2 remain listed in their inserted order after all these updates.
        assertEquals("1 2", stuIds(helper.queryNextPageStudentAnswerList("t1", 0, 0)));
    }

    @Test
    public void aTempAnswerIsKeptUntilCleared() {
        StudentAnswerSheetDaoHelper helper = StudentAnswerSheetDaoHelper.getInstance();
        SimpleTempAnswerBean temp = new SimpleTempAnswerBean();
        temp.setIsOnLine(1);
        HashMap<Integer, String> pages = new HashMap<>();
        pages.put(2, "http://files/p2");
        temp.setHandWritingMap(pages);
        // The handwriting map, page 2 to its URL, is stored with the temp answer and read back
        // intact.
        helper.insertMyLocalTempAnswer("t1", temp);
        DaoManager.getInstance().getDaoSession().clear();

        assertEquals("http://files/p2", helper.queryMyLocalTempAnswer("t1").getHandWritingMap().get(2));
        helper.clearTempAnswer("t1");
        // After clearing there is no temp answer at all, not an empty one.
        assertNull(helper.queryMyLocalTempAnswer("t1"));
    }

    @Test
    public void theTeacherScoresRepliesAndStartsAModifyRound() {
        TeacherAnswerSheetDaoHelper helper = TeacherAnswerSheetDaoHelper.getInstance();
        // The teacher helper takes the same sheet format; students 2 and 3 are stored for task t1.
        helper.insertAnswersSheetBean(sheet(2, 3), 0);
        SimpleStuAnswersBean answer = helper.querySingleStuAnswer("t1", 2);
        answer.setIsModified(1);
        answer.setLocalFinalScore(8);
        helper.updateStuAnswersBean(answer);
        // Score 9 is the final score kept in the end; the local score of 8 and the modified flag
        // both end at 0.
        helper.updateStudentFinalScore("t1", 2, 9);
        // The downloaded reply path is matched to student 2, urlIndex 0 and answer 0, and lands on
        // that student's first reply.
        helper.updateDownloadReplyFilePath(Collections.singletonList(new ReplyFileBean("t1", 2, 0, 0L, "/download/r2", "/local/r2")));
        helper.startAnswersSheetModify("t1", 2, 500L);
        helper.clearStudentFinalScore("t1");
        DaoManager.getInstance().getDaoSession().clear();

        SimpleStuAnswersBean stored = helper.querySingleStuAnswer("t1", 2);
        assertEquals(9, stored.getFinalScore());
        assertEquals(0, stored.getLocalFinalScore());
        assertEquals(0, stored.getIsModified());
        assertEquals("/download/r2", stored.getAnswers().get(0).getAnswers().get(0).getDownloadReply());
        // The time passed to startAnswersSheetModify becomes the sheet's createTime.
        assertEquals(500L, helper.queryAnswersSheetBean("t1").getCreateTime());
    }
}
