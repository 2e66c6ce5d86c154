/*
 * Holds a fill-in answer sheet read-only: the blanks with their class statistics, the teacher's
 * answers, this student's answer and a few int counters. It has no setters, so values stay as they
 * were filled in.
 */
package com.xh.business_module.db;

import java.util.List;

/**
 * The answer sheet of a fill-in task.
 */
public class CompletionAnswerSheetEntity {
    private List<CompletionContentEntity> blanks;
    private List<CompletionAnswerEntity> teacherAnswer;
    private int isSetAnswer;
    private int isStartModify;
    /**
     * Blanks per row; each CompletionContentEntity carries its own copy and returns it as its
     * adapter item type.
     */
    private int eachRowNum;
    private SingleStuCompletionAnswerEntity myAnswer;

    public List<CompletionContentEntity> getBlanks() {
        return blanks;
    }

    public List<CompletionAnswerEntity> getTeacherAnswer() {
        return teacherAnswer;
    }

    public int getIsSetAnswer() {
        return isSetAnswer;
    }

    public int getIsStartModify() {
        return isStartModify;
    }

    public int getEachRowNum() {
        return eachRowNum;
    }

    public SingleStuCompletionAnswerEntity getMyAnswer() {
        return myAnswer;
    }
}
