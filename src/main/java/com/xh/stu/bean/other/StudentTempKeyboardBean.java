/*
 * Immutable record of the file holding keyboard-typed text for the answer area, and of the box
 * that text occupies.
 */
package com.xh.stu.bean.other;

/**
 * 作答区键盘文字的文件地址和它的位置
 */
public class StudentTempKeyboardBean {
    private String tempKeyboardPath;
    private int left;
    private int top;
    /**
     * These are edges, not a size: a box from left 10 to right 110 is 100 wide.
     */
    private int right;
    private int bottom;

    public StudentTempKeyboardBean(String tempKeyboardPath, int left, int top, int right, int bottom) {
        this.tempKeyboardPath = tempKeyboardPath;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public String getTempKeyboardPath() {
        return tempKeyboardPath;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
