package com.xh.tea.bean.other;

/**
 * Where the teacher's reference-answer image lies on the answer board (stored as JSON).
 */
public class TeacherAnswerImageBean {
    private String filePath;
    private int width;
    private int height;
    private int left;
    private int top;

    /**
     * Takes width and height before left and top, unlike TeacherAnswerKeyboardBean; all are ints,
     * so a swap still compiles.
     */
    public TeacherAnswerImageBean(String filePath, int width, int height, int left, int top) {
        this.filePath = filePath;
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
    }
}
