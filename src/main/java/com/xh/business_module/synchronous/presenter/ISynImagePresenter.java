/*
 * Declares the presenter contract for the synchronized image-answer screen, where request methods
 * sit beside callbacks named for their results. getCollectListByTea is paired with the teacher
 * collection-list callbacks, and getStudentAnswer with callbacks that deliver a list of
 * SimpleAnswerInfoBean or a code and message. Material callbacks deliver either a material id or a
 * service code and message. The type argument of getStudentAnswer chooses between
 * teacher-collected data and the student's own answers.
 */
package com.xh.business_module.synchronous.presenter;

import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.tea.bean.res.CollectionResBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface ISynImagePresenter extends IBasePresenter {

    void getCollectListByTea(boolean isLand, String taskId, String curLessonId, boolean isResponder);

    void getTeaCollectListSuccessCallBack(CollectionResBean teaCollectResponse);

    void getTeaCollectListFailedCallBack(int serviceCode, String serviceMsg);

    /**
     * 根据老师收藏信息获取学生及自己答案
     *
     * @param isLandScreen
     * @param taskId
     * @param currentLessonId
     * @param studentId
     * @param sortByFavoritePercent
     * @param type                  判断是选择获取教师端收藏数据还是获取学生自己答案
     */
    void getStudentAnswer(boolean isLandScreen, String taskId, String currentLessonId, int studentId, boolean sortByFavoritePercent, int type);

    void getStudentAnswerSuccess(List<SimpleAnswerInfoBean> simpleAnswerInfoBeanList);

    void getStudentAnswerFailed(int code, String msg);

    void getMaterialSuccess(int materialId);
    void getMaterialFailed(int serviceCode, String serviceMsg);
}
