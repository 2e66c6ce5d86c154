/*
 * Presenter contract for the answer page, both for one's own answer and for viewing a single
 * student's. It covers intent setup, task and answer queries with their success and fail
 * callbacks, and fragment attach and load notices. It also covers permissions, likes, sort and
 * mark toggles, local temporary saves, screenshot submission and its outcome, and navigation to
 * the correction and teacher-answer pages.
 */
package com.xh.simple.stu.presenter;

import android.content.Intent;

import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.stu.bean.result.CommonResBean;

import java.util.List;

/**
 * 简答作答页(第一页和查看单个学生的第二页)的 presenter
 */
public interface ISimpleStudentAnswerPresenter {
    void initIntentData(Intent intent);
    void queryTaskDetailSuccess();
    /**
     * stuId is a boxed Integer, so it can hold null.
     */
    void querySingleStudentAnswerSuccess(Integer stuId);
    void fragmentAttachedOnActivity();
    void secondActivityIsNotAbove(boolean isNotAbove);
    void setHandWritingToolsViewVisibility();
    void setInviteVisibility();
    void queryTaskDetailFail(int code, String msg);
    void querySingleStudentAnswerFail(int code, String msg);
    void openOrCloseMaterialView(boolean isOpen);
    void onMsgEvent(String action, Object entity);
    void updateTakePicturePermission(boolean status);
    /**
     * General permission switch keyed by a permission type; taking pictures also has its own
     * method.
     */
    void setSimplePermission(int permission, boolean status);
    boolean isInterceptSubmitDialog(ChannelForceHandInBean bean);
    void confirmSubmit();
    void submitMyTempAnswer(SaveTempAnswerReqBean bean);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void confirmOrCancelLike(boolean isConfirmOrCancel);
    void takePictures();
    void changeEditState(boolean isEdit);
    void setSortByLikeNum(boolean isSortByLikeNum);
    void changeMarkState(boolean isMark);
    void startStudentCorrectActivity();
    void setNextStuAnswerData(boolean isLastData);
    void submitAnswerScreenShot(boolean isSelfReq, String bitmapPath, List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> studentAnswers);
    /**
     * The submission outcome arrives as success with the server response, or failure with a
     * network code and a request flag.
     */
    void submitMyAnswerSuccess(boolean isReqFromSmall, CommonResBean resBean);
    void submitMyAnswerFailed(int netCode, String reqFlag);
    void startEditTeaAnswerActivity(boolean isEdit);
    void confirmCloseLookOtherPermission();
    void fragmentDataLoaded();
    void confirmJumpSelfAnswerAndSubmit();
    void checkWhetherCloseActivity();
}
