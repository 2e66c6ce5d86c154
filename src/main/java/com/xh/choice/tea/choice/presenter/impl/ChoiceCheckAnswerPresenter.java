/*
 * Posts a force-hand-in request for a task. When the server replies with code 200, a channel
 * message asking all students to submit is sent, built from the current classroom and desktop, and
 * the view is told of success. Both a non-200 code and a failed request end in forceHandInFailed.
 * View calls are skipped while mView is null.
 */
package com.xh.choice.tea.choice.presenter.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.choice.tea.choice.ui.IChoiceCheckAnswerView;
import com.xh.common.base.BaseResBean;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.manager.CorrectChannelManager;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Collects a choice task from every student: the server closes the answering, then the students
 * are told to hand in what they have.
 */
public class ChoiceCheckAnswerPresenter extends XhBasePresenter<IChoiceCheckAnswerView> {
    /**
     * Type code placed in the channel message so it marks a choice task.
     */
    private static final int TASK_TYPE_CHOICE = 5;

    public void doForceHandIn(String taskId) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/tea/task/forceHandIn",
                new BaseTeaReqBean(taskId), new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean bean) {
                        // A reply that arrives but carries a non-200 code is routed through
                        // failedCallBack, so both kinds of failure share one path.
                        if (bean.getCode() != 200) {
                            failedCallBack(bean.getCode(), bean.getMsg());
                            return;
                        }
                        ClassRoomConfig config = ClassRoomConfig.getInstance();
                        // Sent only after the server accepted the request. The desktop id comes
                        // from ClassRoomConfig for the current pager position.
                        CorrectChannelManager.getInstance().sendAskAllStudentSubmitMsg(new ChannelForceHandInBean(
                                config.getClassRoomId(), config.getDesktopIdByViewPagerPosition(), taskId, TASK_TYPE_CHOICE));
                        // The view may be gone by the time the reply arrives, so each view call
                        // checks for null.
                        if (mView != null) {
                            mView.forceHandInSuccess();
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        if (mView != null) {
                            mView.forceHandInFailed();
                        }
                    }
                });
    }
}
