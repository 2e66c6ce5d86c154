/*
 * Presenter contract for the screen that reviews a single student's answer. It covers loading that
 * answer, loading other students' answers with an isLoadMore flag for paging, collecting, liking,
 * inviting student correction, tagging, and saving thumbnails for reply indexes.
 */
package com.xh.tea.simpletopic.presenter;

import android.content.Intent;

import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface ISingleCorrectPresenter extends IBasePresenter {
    void getSingleStuAnswer();

    void onMsgEvent(String what, Object value);

    void jumpIntoSynActivity();

    void inviteOrCancelStudentCorrect();

    void confirmOrCancelCollect();

    void confirmOrCancelLike();

    void initIntent(Intent intent);

    int getStuId();

    void saveThumbnailPath(boolean isScrollEnd, boolean isNeedFreshAdapater, boolean withAudio, int startPosition, List<TeacherReplyReqBean.ReplyListBean.IndexesBean> answerIndexedBeanList);

    boolean finalCommentIsChanged(int teaId);

    void getOtherStudentAnswer(boolean isLoadMore);

    void updateTag();
}
