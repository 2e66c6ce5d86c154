package com.xh.tea.completion.bean.requestbean;

/**
 * The teacher's marking of fill-in answers (its model is not in this tree).
 */
public class CompletionTeaSetAnswer {
}
