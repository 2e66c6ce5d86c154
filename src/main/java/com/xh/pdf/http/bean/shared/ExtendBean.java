package com.xh.pdf.http.bean.shared;

/**
 * The sizes of the areas a homework was written (student) and corrected (teacher) on, so strokes
 * can be scaled to another screen.
 */
public class ExtendBean {
    /**
     * Student sizes only arrive from the backend; teacher sizes are only set here to be sent.
     */
    private int stuWidth;
    private int stuHeight;
    private int teaWidth;
    private int teaHeight;

    public int getStuWidth() {
        return stuWidth;
    }

    public int getStuHeight() {
        return stuHeight;
    }

    public void setTeaWidth(int teaWidth) {
        this.teaWidth = teaWidth;
    }

    public void setTeaHeight(int teaHeight) {
        this.teaHeight = teaHeight;
    }
}
