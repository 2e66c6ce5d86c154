package com.xh.synchronous.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.tea.choice.bean.requestbean.ChoiceTeaGetStuAnswerReqBean;
import com.xh.tea.completion.bean.requestbean.CompletionTeaSetAnswer;

/**
 * Model for the completion answer review screen, covering loading the data, marking answers and
 * starting revision.
 */
public interface ICompletionCheckModel {
    /**
     * 填空题答案批改界面获取信息
     *
     * @param reqBean
     */
    void getCompletionTaskDetail(BaseTaskDetailReqBean reqBean);

    /**
     * 查询单个学生的答案
     *
     * @param reqBean 接口请求参数
     * @param isOpen  布尔值,用于是否处理作业的值
     */
    void getStudentAnswer(ChoiceTeaGetStuAnswerReqBean reqBean, boolean isOpen);

    /**
     * 标记正确答案
     *
     * @param answerReqBean 接口请求参数Bean
     */
    void setCorrectAnswer(CompletionTeaSetAnswer answerReqBean);

    /**
     * 批改套题设置开始批改
     * @param bean
     */
    void setStartRevising(BaseTaskDetailReqBean bean);
}
