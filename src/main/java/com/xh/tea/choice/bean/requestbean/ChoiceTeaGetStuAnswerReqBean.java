package com.xh.tea.choice.bean.requestbean;

/**
 * The teacher's request for one student's answer of a task (its model is not in this tree).
 */
public class ChoiceTeaGetStuAnswerReqBean {
}
