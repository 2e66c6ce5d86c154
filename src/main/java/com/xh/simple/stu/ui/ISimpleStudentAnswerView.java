/*
 * Everything the answer page presenter can do to the page. It shows material and answer data,
 * swaps in the answer fragment, and toggles tool and button visibility. It also runs the like,
 * mark and edit states, shows dialogs, drives screenshots and submission, and moves between
 * students' answers.
 */
package com.xh.simple.stu.ui;

import android.os.Bundle;

import com.xh.simple.comm.ui.BaseSimpleFragment;

/**
 * 简答作答页
 */
public interface ISimpleStudentAnswerView {
    void setMaterialInfo(String dataJson, int materialType, boolean isNewMsg, int relatedType, boolean isExecute);
    void setNewStuAnswerData(String dataJson, int maxSelectAnnexCount, boolean answerIsSubmitted, int workType);
    void setSimpleFragment(boolean isFullScreen, BaseSimpleFragment simpleTopicFragment, int mainBgUI, Bundle bundle, boolean submitButtonCanClick);
    void openOrCloseMaterialTask(boolean isOpen);
    /**
     * Overload that takes an audio picture URL and a duration instead of an open flag.
     */
    void openOrCloseMaterialTask(String audioPictureUrl, int audioTime);
    /**
     * Visibility and clickability of the screenshot button are set separately from the toolbar's
     * own visibility.
     */
    void setHandWritingToolVisibility(boolean isVisibility, boolean isScreenShotVisibility, boolean isScreenShotClickEnable);
    void setInviteVisibility(boolean isVisibility);
    void setSaveAnswerVisibility(boolean isVisibility);
    void setAdjustVisibility(boolean isVisibility);
    void setSubmitBtnVisibility(boolean isVisibility);
    void setTeaAnswerVisibility(boolean isVisibility);
    void setStoreButtonVisibility(boolean isVisibility);
    void setLastAndNextAnswerBtnVisibility(boolean isVisibility);
    /**
     * The like button receives its selected state and count together with its visibility.
     */
    void setLikeBtnVisibility(boolean isVisibility, boolean isSelected, int likeAmount);
    void setChangeSortBtnVisibility(boolean isVisibility);
    void setMarkBtnVisibility(boolean isVisibility, boolean isMark);
    void teacherConfirmOrCancelLike(boolean isCancelLike, boolean nowIsSelect, int likeCount);
    void showTaskDeleteDialog();
    void addFloatingPicView(String cropImagePath);
    void saveLocalTempAnswer();
    void showCloseLookOtherPermissionDialog();
    void resetState();
    void setTakePicturePermission(boolean canTakePicture);
    void showLookOtherStuAnswersDialog(int taskType);
    /**
     * The outcome of a submission is reported through either submitAnswerFailed or
     * submitAnswerSuccess.
     */
    void submitAnswerFailed();
    void setCountDownVisibility(boolean isCountDownVisibility, int countDown);
    void getScreenAnswerShots(boolean justEntered, boolean needCheckEmpty);
    void showSelfCommentDialog(boolean isThirtySecondsToSubmit, boolean justEntered);
    void setNewTeacherMaterial(String photosJson);
    void startShotScreenAnswerDelay();
    void changeEditState(boolean isEdit);
    void showForceSubmitDialog();
    void submitAnswerSuccess();
    void setStudentAnswerList(int position, boolean removeStuCache, boolean isNow);
    void setIsCanFling(boolean canFling);
    void closeActivity();
    void setWriteTypeVisibility(boolean isVisibility);
}
