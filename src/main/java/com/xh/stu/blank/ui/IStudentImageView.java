/*
 * View callbacks for image fill-in answers: the per-question answers to submit, or the uploaded
 * file addresses.
 */
package com.xh.stu.blank.ui;

import com.xh.stu.bean.request.SubmitAnswerReqBean;

import java.util.List;

/**
 * 填空图片作答页：截图得到的每题答案，或批量上传后的地址
 */
public interface IStudentImageView {
    void submitAnswer(List<SubmitAnswerReqBean.StuAnswer> stuAnswers);

    void uploadHandWritingFileSuccess(List<String> fileUrls);
}
