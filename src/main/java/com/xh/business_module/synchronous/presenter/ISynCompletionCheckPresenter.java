/*
 * Declares the presenter contract for the teacher's fill-in-the-blank checking screen. getNetData
 * starts the load, which goes through getTeaCompletionTaskDetail. Results return through
 * getCompletionTaskSuccess or getTaskDetailFailed. getCurrentTeaAnswer looks up the list of
 * standard answers stored for one blank index.
 */
package com.xh.business_module.synchronous.presenter;

import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface ISynCompletionCheckPresenter extends IBasePresenter {

    /**
     * 获取网络数据
     *  @param isLandScreen 当前横竖屏
     * @param taskId
     */
    void getNetData(boolean isLandScreen, String taskId);

    void getTeaCompletionTaskDetail(String taskId, boolean isChoiceShow);

    List<String> getCurrentTeaAnswer(int currentIndex);

    void getCompletionTaskSuccess(CompletionAnswerSheetEntity answerSheetEntity, MaterialInfoEntity materialInfoEntity, int currentScreenIndex);

    /**
     * 获取服务端任务详情时发生错误回调
     *
     * @param code
     * @param msg
     * @param url
     */
    void getTaskDetailFailed(int code, String msg, String url);
}
