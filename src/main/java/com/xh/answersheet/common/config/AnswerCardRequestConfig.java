package com.xh.answersheet.common.config;

/**
 * The task whose answer card the teacher's panels work on, and the task of the student whose card
 * is shown.
 */
public class AnswerCardRequestConfig {
    /**
     * Static and shared by the whole process; null until set.
     */
    public static String taskId;
    public static String stuTaskId;
}
