/*
 * Wraps the teacher-side TeaAnswerCardManager singleton and relays its answer card state events to
 * PdfModuleManager. init() starts the manager and registers one listener, which passes every
 * state, submit, panel and score event straight to PdfModuleManager. clear() removes that same
 * listener and then clears all manager data. Every other method passes its call through to
 * TeaAnswerCardManager unchanged.
 */
package com.xh.moduleconfig.answersheet;

import com.xh.answersheet.common.bean.AnswerStateBean;
import com.xh.answersheet.common.helper.OnAnswerCardStateHelper;
import com.xh.answersheet.teacher.TeaAnswerCardManager;
import com.xh.moduleconfig.pdf.PdfModuleManager;

import java.util.Set;

/**
 * 老师侧交互状态
 *
 */
public class TeaAnswerCardModuleManager {

    /**
     * 获取单例
     *
     * @return
     */
    public static TeaAnswerCardModuleManager getInstance() {
        // Double-checked locking: the volatile field makes a fully constructed instance visible to
        // other threads, and the lock runs only while the field is still null.
        if (instance == null) {
            synchronized (TeaAnswerCardModuleManager.class) {
                if (instance == null) {
                    instance = new TeaAnswerCardModuleManager();
                }
            }
        }
        return instance;
    }

    private static volatile TeaAnswerCardModuleManager instance;

    /**
     * Private, so instances come only from getInstance.
     */
    private TeaAnswerCardModuleManager() {

    }

    /**
     * The manager is initialised before the listener is added; the same final listener object is
     * removed in clear().
     */
    public void init() {
        TeaAnswerCardManager.getInstance().init();
        TeaAnswerCardManager.getInstance().addAnswerCardStatusListener(onAnswerCardStateListener);
    }

    public void requestStateByTask(String taskId) {
        TeaAnswerCardManager.getInstance().requestStateByTask(taskId);
    }

    public void showCreateAnswerCardView() {
        TeaAnswerCardManager.getInstance().showCreateAnswerCardView();
    }

    public void showEditView() {
        TeaAnswerCardManager.getInstance().showEditView();
    }

    /**
     * 调用管理器按班级数据展示统计视图
     *
     * @param taskId
     * @param studentId
     */
    public void showStatisticsViewByClassData(String taskId, Set<String> studentId) {
        TeaAnswerCardManager.getInstance().showStatisticsViewByClassData(taskId, studentId);
    }

    /**
     * 教师展示学生得分
     *
     * @param taskId
     * @param stuSet
     * @param scoreId
     */
    public void teaShowStuScore(String taskId, Set<String> stuSet, int scoreId) {
        TeaAnswerCardManager.getInstance().teaShowStuScore(taskId, stuSet, scoreId);
    }

    /**
     * 处理返回事件
     *
     * @return
     */
    public boolean onBackHandler() {
        // Returns the manager's back-handling result unchanged.
        return TeaAnswerCardManager.getInstance().onBackHandler();
    }

    public void deleteAnswerCard() {
        TeaAnswerCardManager.getInstance().deleteAnswerCard();
    }

    public void refreshStuScore() {
        TeaAnswerCardManager.getInstance().stuRefreshScore();
    }

    /**
     * 清除所有数据
     */
    public void clear() {
        // The listener is removed first, then all manager data is cleared.
        TeaAnswerCardManager.getInstance().removeAnswerCardStatusListener(onAnswerCardStateListener);
        TeaAnswerCardManager.getInstance().clearAll();
    }

    /**
     * 监听答题卡状态回调--- PDFView
     */
    private final OnAnswerCardStateHelper.OnAnswerCardStateListener onAnswerCardStateListener = new OnAnswerCardStateHelper.OnAnswerCardStateListener() {

        /**
         * 答题卡状态回调成功
         * @param answerStateBean 当前答题卡状态实体
         */
        @Override
        public void onStateCallBackSuccess(AnswerStateBean answerStateBean) {
            // Passes the current state bean on for PdfModuleManager to store.
            PdfModuleManager.getInstance().setAnswerCardState(answerStateBean);
        }

        /**
         * 答题卡状态回调失败
         * @param errorLessonId
         * @param status
         * @param taskId
         */
        @Override
        public void onStateCallBackFailed(String errorLessonId, int status, String taskId) {
            // Passes the failing lesson id, status code and task id on unchanged.
            PdfModuleManager.getInstance().setAnswerCardStateFailed(errorLessonId, status, taskId);
        }

        /**
         * 展示状态变化
         * @param isEnter
         */
        @Override
        public void onShowStateChange(boolean isEnter) {
            // Forwards whether the answer card display was entered or left.
            PdfModuleManager.getInstance().setShowState(isEnter);
        }

        /**
         * 老师侧编辑或者保存成功的回调
         * @param isCreate
         */
        @Override
        public void onSaveOrEditSuccess(boolean isCreate) {
            // Tells PdfModuleManager whether the save created a new card or edited an existing
            // one.
            PdfModuleManager.getInstance().setSaveOrEditSuccess(isCreate);
        }

        /**
         * 侧边栏状态变化
         * @param isShow
         */
        @Override
        public void onLeftViewStateChange(boolean isShow) {
            // Forwards the side panel's visibility.
            PdfModuleManager.getInstance().setLeftViewStateChange(isShow);
        }

        /**
         * 学生提交成功
         * @param answerStateBean
         */
        @Override
        public void doStuSubmitSuccess(AnswerStateBean answerStateBean) {
            // Forwards the state bean of the submitted answer.
            PdfModuleManager.getInstance().doStuSubmitSuccess(answerStateBean);
        }

        /**
         * 得分刷新
         * @param progress
         */
        @Override
        public void onScoreRefresh(float progress) {
            // Passes the score refresh value on as the same float.
            PdfModuleManager.getInstance().onScoreRefresh(progress);
        }
    };

}
