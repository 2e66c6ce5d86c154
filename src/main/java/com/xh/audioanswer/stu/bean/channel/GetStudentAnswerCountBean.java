package com.xh.audioanswer.stu.bean.channel;

import java.util.List;

/**
 * The students whose number of answers the teacher asks for.
 */
public class GetStudentAnswerCountBean {
    private List<Integer> studentIds;

    public GetStudentAnswerCountBean(List<Integer> studentIds) {
        // Keeps the caller's list itself, so later changes to that list show here.
        this.studentIds = studentIds;
    }

    public List<Integer> getStudentIds() {
        return studentIds;
    }
}
