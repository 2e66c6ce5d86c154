/*
 * What the presenter may ask of the answer page: load content from a student's answers, the
 * teacher's material, or a collected answer; report that a reload failed; and set what the user
 * may click, write on and see, along with the final score text.
 */
package com.xh.synchronous.ui;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;

import java.util.List;

/**
 * 同步中的作答（简答、图片作答）页面
 */
public interface ISynSimpleTopicView {
    void initStudentAnswer(boolean isEnableDraw, List<SimpleAnswerInfoBean> answerInfoBeanList, int studentId,
                           String studentName, String avatarUrl, boolean everMarked, int studentScore);

    void initTeaDataLayout(MaterialInfoEntity entity);

    void initCollectDataLayoutByTea(CollectAnswerBean collectAnswerBean);

    void showMaterialInfo(MaterialInfoEntity entity);

    void reLoadDataFailed();

    /**
     * 首次加载完成时学生告诉老师上线了
     */
    void notifyTeaComeIn();

    /**
     * Takes the same isFirstGet flag that the presenter's answer query uses, so a first load can
     * be told apart from later ones.
     */
    void notifyStuSyn(boolean isFirstGet);

    void setClickAndWriteEnable(boolean clickEnable, boolean writeEnable);

    void setFinalScoreText(int score, boolean everMarked);

    void setScratchVisible(boolean visible);
}
