/*
 * Declares the presenter contract for checking a single student's fill-in-the-blank answers.
 * getNetData takes the screen orientation, task id and student id, and getSingleStuAnswerFromNet
 * requests that student's answers. The result comes back through getStuTaskSuccess, with the
 * answer sheet, material and student id, or through getStuTaskFailed with a service code, message
 * and url. getCurrentTeaAnswer returns the standard answers for an index.
 */
package com.xh.business_module.synchronous.presenter;

import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface ISynCompletionSingleStuCheckPresenter extends IBasePresenter {

    /**
     * 获取网络数据
     *  @param isLandScreen 当前横竖屏
     * @param taskId
     * @param studentId
     */
    void getNetData(boolean isLandScreen,String taskId, int studentId);

    void getSingleStuAnswerFromNet(String taskId, int studentId, boolean isChoiceShow);

    List<String> getCurrentTeaAnswer(int currentIndex);

    void getStuTaskSuccess(CompletionAnswerSheetEntity answerSheetEntity, MaterialInfoEntity
            materialInfoEntity, int studentId);

    /**
     * 获取服务端单个学生的答题信息时发生错误回调
     *
     * @param serviceCode
     * @param serviceMsg
     * @param url
     */
    void getStuTaskFailed(int serviceCode, String serviceMsg, String url);
}
