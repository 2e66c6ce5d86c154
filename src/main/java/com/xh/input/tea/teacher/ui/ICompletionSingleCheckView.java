package com.xh.input.tea.teacher.ui;

/**
 * The screen that checks one student's fill-in answers; its work is done by its fragment.
 */
public interface ICompletionSingleCheckView {
}
