/*
 * Presenter contract for the screen that reviews all students' answers to a task. It covers task
 * details, menus, forced submission, opening and closing the final comment, paged student answer
 * lists, sort order, sending all replies, and navigating to edit or single-correct screens. Each
 * network operation has a success and a failure callback.
 */
package com.xh.tea.simpletopic.presenter;

import android.content.Intent;

import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.menu.MenuBean;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

public interface ITotalCorrectPresenter extends IBasePresenter {

    void initIntent(Intent intent);

    void getTaskDetailInfo(boolean sendBroadcast);

    List<MenuBean> getMenuBeans(boolean isCreatTopic);

    void openForcedSubmit(boolean isForced);

    boolean finalCommentIsOpen();

    void openFinalComment();

    /**
     * These return raw int arrays; their length and slot meaning are set by the implementation,
     * not by this contract.
     */
    int[] queryFinalCommentData();

    int[] querySelfCommentData();

    void closeFinalComment();

    /**
     * Paging works as a sequence: call the first-page query to start the remark list, then call
     * the next-page query for each further page.
     */
    List<SimpleStuAnswersBean> queryFirstPageRemarkStudentAnswerList();

    List<SimpleStuAnswersBean> queryNextPageRemarkStudentAnswerList();

    List<SimpleStuAnswersBean> queryNextPageStudentAnswerList();

    void onMsgEvent(String what, Object value);

    void sendAllReply(List<TeacherReplyReqBean.ReplyListBean> replyListBeanList);

    void setSortMethod(boolean sortByTime);

    boolean isSortByLikeNum();

    void startEditTeaAnswerActivity(boolean sendBroadcast);

    void startModify(boolean sendBroadcast);

    void startSingleCorrectActivity(ArrayList<Integer> choiceTeaComment, int menuType);

    void intStudentListDialog(int scrollPosition);

    /**
     * This pair reports the final-comment result. The boolean tells whether the request was a
     * modification, and success carries the list of corrected answers.
     */
    void doFinalCommentSuccessCallBack(boolean modifyIsSuccess, List<CorrectAnswerResBean.IsCorrectBean> correctList);

    void doFinalCommentFailedCallBack(boolean modifyIsFailed, int errorCode, String desc);

    /**
     * Success also receives the request bean that was sent, so the implementation can match the
     * result to the replies that were submitted.
     */
    void sendAllReplySuccessCallBack(List<CorrectAnswerResBean.IsCorrectBean> correctList, TeacherReplyReqBean mTeacherReplyReqBean);

    void sendAllReplyFailedCallBack(int errorCode, String desc);

    /**
     * These are the success and failure callbacks for startModify. The failure callback takes an
     * error code and description, like the other failure callbacks.
     */
    void startModifySuccessCallBack(CommonResBean resBean);

    void startModifyFailedCallBack(int errorCode, String desc);

}
