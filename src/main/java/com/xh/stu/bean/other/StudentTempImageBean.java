/*
 * Immutable record of one inserted image in the answer area: its local file path, plus its left
 * and top offsets and its width and height.
 */
package com.xh.stu.bean.other;

/**
 * 作答区里一张插入图片的本地文件和它的位置大小
 */
public class StudentTempImageBean {
    private String tempImagePath;
    private int left;
    private int top;
    /**
     * Stores a size rather than far edges, unlike the keyboard bean, which stores right and
     * bottom.
     */
    private int width;
    private int height;

    public StudentTempImageBean(String tempImagePath, int left, int top, int width, int height) {
        this.tempImagePath = tempImagePath;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public String getTempImagePath() {
        return tempImagePath;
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
