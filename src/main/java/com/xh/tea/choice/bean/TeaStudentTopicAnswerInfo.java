/*
 * Holds one choice question for the teacher's list: its options, its style, its correct state and
 * the answer option indexes. initAnswerList builds the answer indexes from the options, using the
 * option's answer flag for the teacher and its chosen flag for a student. It must run after the
 * options are set and again whenever they change. Both lists start empty, so a fresh object yields
 * an empty answer list instead of null.
 */
package com.xh.tea.choice.bean;

import com.xh.business_module.db.SelectionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One choice question as the teacher's list shows it: its options with their counts, whether an
 * answer is set, and the option indexes chosen as answer.
 */
public class TeaStudentTopicAnswerInfo {
    private int topicIndex;
    private int topicSelectionNum;
    private int style;
    private int correctState;
    private boolean isCorrectAnswer;
    /**
     * Must be non-null when initAnswerList runs, because the loop iterates it directly.
     */
    private List<SelectionEntity> selectionEntityList = new ArrayList<>();
    private List<Integer> setAnswerList = new ArrayList<>();

    /**
     * Fills the answer indexes from the options: the set answer for the teacher, the student's
     * choice otherwise.
     */
    public void initAnswerList(boolean isTeacher) {
        // Replaces the list instead of clearing it, so a list obtained earlier from
        // getSetAnswerList keeps its old contents.
        setAnswerList = new ArrayList<>();
        for (SelectionEntity selection : selectionEntityList) {
            // An option counts only when its flag equals 1. For example, options with childIndex
            // 0, 1, 2 and isAnswer 1, 0, 1 give [0, 2] for the teacher, in option order.
            if ((isTeacher ? selection.getIsAnswer() : selection.getIsChoose()) == 1) {
                setAnswerList.add(selection.getChildIndex());
            }
        }
    }

    public int getTopicIndex() {
        return topicIndex;
    }

    public void setTopicIndex(int topicIndex) {
        this.topicIndex = topicIndex;
    }

    public int getTopicSelectionNum() {
        return topicSelectionNum;
    }

    public void setTopicSelectionNum(int topicSelectionNum) {
        this.topicSelectionNum = topicSelectionNum;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getCorrectState() {
        return correctState;
    }

    public void setCorrectState(int correctState) {
        this.correctState = correctState;
    }

    public boolean getIsCorrectAnswer() {
        return isCorrectAnswer;
    }

    public void setIsCorrectAnswer(boolean isCorrectAnswer) {
        this.isCorrectAnswer = isCorrectAnswer;
    }

    public List<SelectionEntity> getSelectionEntityList() {
        return selectionEntityList;
    }

    public void setSelectionEntityList(List<SelectionEntity> selectionEntityList) {
        this.selectionEntityList = selectionEntityList;
    }

    public List<Integer> getSetAnswerList() {
        return setAnswerList;
    }

    public void setSetAnswerList(List<Integer> setAnswerList) {
        this.setAnswerList = setAnswerList;
    }
}
