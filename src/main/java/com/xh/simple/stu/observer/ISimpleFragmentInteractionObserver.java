package com.xh.simple.stu.observer;

import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * 作答 fragment 通知宿主页面
 */
public interface ISimpleFragmentInteractionObserver {
    /**
     * fragment 拿到参数了，宿主可以给它数据
     */
    void onAttachActivity();

    /**
     * 答案加载完成
     */
    void onDataLoaded();

    /**
     * 答案截图完成，去上交
     */
    void submitAnswerScreenShot(boolean isSelfSubmit, String completeFilePath, List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> answers);

    /**
     * 调整后的临时答案已上传，去保存
     */
    void prepareMyTempAnswerSuccess(SaveTempAnswerReqBean answerReqBean);

    /**
     * 手写工具栏换成这个手写控件
     */
    void resetHandWritingToolsView(HandWritingView handWritingView);

    /**
     * false 表示有悬浮图片，工具按钮不可用
     */
    void setBtnEnable(boolean ifCanClick);

    /**
     * 切换到上(false)或下(true)一个学生的答案
     */
    void changeStudentAnswer(boolean isNext);
}
