/*
 * Declares the presenter contract for the synchronized simple-topic screen. getStudentAnswer
 * fetches one student's answers and getCollectStudentAnswer fetches answers without a student id;
 * both take a flag for ordering by collection. Results arrive through getStudentAnswerSuccess with
 * a SimpleTaskDataBean or through getStudentAnswerFailed. Further callbacks cover the teacher
 * collection list and material loading.
 */
package com.xh.business_module.synchronous.presenter;

import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.tea.bean.res.CollectionResBean;
import com.xh.xhcore.common.base.IBasePresenter;

public interface ISynSimpleTopicPresenter extends IBasePresenter {

    void getTeaCollectListSuccess(CollectionResBean teaCollectResponse);

    void getTeaCollectListFailed(int code, String msg);

    /**
     * 根据老师收藏信息获取学生的答案
     *
     * @param isLand
     * @param taskId
     * @param currentLessonId
     * @param studentId
     * @param sortByFavorite  是否是根据收藏排序展示的
     */
    void getStudentAnswer(boolean isLand, String taskId, String currentLessonId, int studentId, boolean sortByFavorite);

    void getCollectStudentAnswer(boolean isLand, String taskId, String currentLessonId, boolean sortByFavorite);

    void getStudentAnswerSuccess(SimpleTaskDataBean simpleTaskDataBean);

    void getStudentAnswerFailed(int code, String msg);

    void getMaterialSuccess(int materialId);
    void getMaterialFailed(int serviceCode, String serviceMsg);
}
