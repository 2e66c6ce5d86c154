/*
 * Declares the two single-correct requests, loading one student's answer and starting a single
 * modify, both returning nothing.
 */
package com.xh.simple.tea.model;

import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.tea.bean.req.StartModifyReqBean;

/**
 * 单批页的请求
 */
public interface ISingleCorrectModel {
    void querySingleStudentAnswer(QuerySingleAnswerReqBean reqBean);
    void startSingleModify(StartModifyReqBean reqBean);
}
