package com.xh.tea.bean.other;

/**
 * Where the teacher's typed reference answer (a file) lies on the answer board (stored as JSON).
 */
public class TeacherAnswerKeyboardBean {
    private String filePath;
    private int left;
    private int top;
    private int width;
    private int height;

    /**
     * Takes left and top before width and height, the reverse of TeacherAnswerImageBean. All four
     * are ints, so mixing the two orders compiles and misplaces the answer on the board.
     */
    public TeacherAnswerKeyboardBean(String filePath, int left, int top, int width, int height) {
        this.filePath = filePath;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
