/*
 * Queries one page of student answers, either for the student view or as the teacher's remarked
 * and ranked list.
 */
package com.xh.simple.stu.model;

import com.xh.simple.tea.bean.RemarkAnswerReqBean;
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean;

public interface ISimpleAnswerListModel {
    void queryOnePageStudentAnswerList(StudentGetTaskDetailReqBean reqBean);

    void queryOnePageRemarkStudentAnswerList(RemarkAnswerReqBean bean);
}
