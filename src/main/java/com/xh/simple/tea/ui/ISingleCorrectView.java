/*
 * Calls the single-correction screen takes from its presenter. They show or enable the send, sync,
 * more, hand-tool and modify controls, show the final score with or without animation, and set the
 * current student, answer id and corrector. They also pass the answer pages, the timing, and the
 * submit, correct and modify counts. isReplyChange is the one query, and it lets the caller ask
 * whether the teacher's reply was edited.
 */
package com.xh.simple.tea.ui;

import com.xh.business_module.db.SimpleAnswerInfoBean;

import java.util.List;

/**
 * 单批页
 */
public interface ISingleCorrectView {
    void setSendBtnVisibilityAndEnable(boolean replyIsChange);
    void setFinalScoreView(boolean showAnimate, boolean needUpdate, int score);
    boolean isReplyChange();
    void setCurrentStuId(int stuId);
    void setAnswerId(Long answerId);
    void setCorrectorName(boolean showCorrector, String correctorName);
    void setSynBtnVisibility(boolean visible);
    void setMoreButtonVisibility(boolean visible);
    void setHandToolViewVisibility(boolean visible);
    void setCurrStuAnswerInfo(int stuId, List<SimpleAnswerInfoBean> answerInfoBeans, int taskType, boolean isHandWriting);
    void setInviteClickEnableAndSelected(boolean enable, boolean isSelected);
    void setStudentInfo(String studentName, String shortenClass);
    void saveLocalReplyCache(boolean needSubmit, int orientation);
    void setSingleModifyVisibilityAndEnable(boolean visible, boolean isNoCameraTaskForModify);
    void setTimeData(boolean isRegulation, long time);
    void setCommonData(String submitCount, String correctCount, String modifyCount, boolean isModity);
}
