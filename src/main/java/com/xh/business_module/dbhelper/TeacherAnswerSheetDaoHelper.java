package com.xh.business_module.dbhelper;

import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.greendao.SimpleStuAnswersBeanDao;

import java.util.List;

/**
 * 老师端简答题卡dao
 */
public class TeacherAnswerSheetDaoHelper extends AnswerSheetDaoHelper {
    private static TeacherAnswerSheetDaoHelper teacherAnswerSheetDaoHelper;

    public static synchronized TeacherAnswerSheetDaoHelper getInstance() {
        if (teacherAnswerSheetDaoHelper == null) {
            teacherAnswerSheetDaoHelper = new TeacherAnswerSheetDaoHelper();
        }
        return teacherAnswerSheetDaoHelper;
    }

    private TeacherAnswerSheetDaoHelper() {
    }

    /**
     * 存题卡带来的答案
     */
    public void insertAnswersSheetBean(SimpleAnswerSheetBean sheet) {
        updateSingleStudentAnswer(sheet.getTaskId(), sheet.getMyAnswer());
    }

    /**
     * 题卡的设置换成新的，排序不变
     */
    public void updateAnswersSheetBean(String taskId, ShortAnswerSheetBean sheet) {
        ShortAnswerSheetBean stored = sheetDao.load(taskId);
        sheet.setTaskId(taskId);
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
            sheet.setModifyCount(modifyCount);
            sheet.setCreateTime(createTime);
            sheetDao.update(sheet);
        }
        List<SimpleStuAnswersBean> answers = stuAnswersDao.queryBuilder()
                .where(SimpleStuAnswersBeanDao.Properties.TaskId.eq(taskId)).list();
        for (SimpleStuAnswersBean answer : answers) {
            answer.setIsModified(0);
        }
        stuAnswersDao.updateInTx(answers);
    }
}
