package com.xh.simple.stu.ui;

import com.xh.stu.bean.request.SubmitAnswersReqBean;

import java.util.List;

/**
 * 图片作答区
 */
public interface ISimpleImageView {
    /**
     * 答案图片准备好了：thumbnailUrl 缩略图地址，answersInfo 每页答案的本地图片
     */
    void submitAnswer(String thumbnailUrl, List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> answersInfo);
}
