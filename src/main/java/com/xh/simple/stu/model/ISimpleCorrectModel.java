/*
 * Submits a correction and fetches the next answer to correct.
 */
package com.xh.simple.stu.model;

import com.xh.tea.bean.req.TeacherReplyReqBean;

public interface ISimpleCorrectModel {
    void correctingGetNext(TeacherReplyReqBean teacherReplyReqBean);
}
