/*
 * Declares the requests the student answer model makes: a permission query, answer submission with
 * flags for a first open and for showing a dialog, a single-answer query with a loading flag, and
 * a task-detail query.
 */
package com.xh.simple.stu.model;

import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.simple.stu.request.SimplePermissionReqBean;
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;

public interface ISimpleStudentAnswerModel {
    void querySimplePermission(SimplePermissionReqBean reqBean);

    void submitMyAnswers(boolean firstOpenAnswer,
                         boolean needShowDialog,
                         SubmitAnswersReqBean reqBean);

    void querySingleStudentAnswer(boolean needShowLoading, QuerySingleAnswerReqBean answerReqBean);

    void queryTaskDetail(StudentGetTaskDetailReqBean reqBean);
}
