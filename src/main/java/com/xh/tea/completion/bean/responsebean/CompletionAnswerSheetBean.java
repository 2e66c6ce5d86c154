package com.xh.tea.completion.bean.responsebean;

/**
 * A fill-in task's answer sheet as CompletionTaskNetManager hands it on.
 */
public class CompletionAnswerSheetBean {
}
