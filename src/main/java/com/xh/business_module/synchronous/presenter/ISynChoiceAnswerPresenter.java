/*
 * Declares the presenter contract for the synchronized choice-question answer screen. getNetData
 * starts loading a task's detail. The teacher result and the student result each come back through
 * their own success and failure methods. Each failure method takes a numeric code, a message and a
 * further string.
 */
package com.xh.business_module.synchronous.presenter;

import com.xh.tea.choice.bean.responsebean.ChoiceTaskDetailBean;
import com.xh.xhcore.common.base.IBasePresenter;

public interface ISynChoiceAnswerPresenter extends IBasePresenter {
    /**
     * 获取网络数据
     *
     * @param isLandScreen 横竖屏
     * @param identity
     * @param taskId
     * @param studentId
     * @param sortByPercent
     */
    void getNetData(boolean isLandScreen, int identity, String taskId, int studentId, boolean sortByPercent);

    void getTeaChoiceTaskFailed(int code, String msg, String detail);

    void getTeaChoiceTaskSuccess(ChoiceTaskDetailBean responseBean);

    void getStuChoiceTaskFailed(int code, String msg, String detail);

    void getStuChoiceTaskSuccess(ChoiceTaskDetailBean choiceTaskDetailBean);
}
