/*
 * Carries the teacher's reference answer as a plain bean. It holds the board size, handwriting
 * strokes and keyboard text as strings, an image url with its size and margins, and three local
 * parameter strings. Board size, strokes, text and image url have both getters and setters. The
 * text and image margins and sizes are read-only. The three local strings can only be written.
 */
package com.xh.business_module.db;

/**
 * The teacher's reference answer of a short-answer task, online and as restored locally.
 */
public class SimpleTeaAnswerBean {
    private String taskId;
    /**
     * Both sizes stay 0 unless they are set or filled in, which any code using them as a divisor
     * or a layout size must allow for.
     */
    private int boardWidth;
    private int boardHeight;
    private String teaHandWritingStokes;
    private String teaKeyBoardContent;
    private String imageUrl;
    private int textLeftMargin;
    private int textTopMargin;
    private int imageWidth;
    private int imageHeight;
    private int imageLeftMargin;
    private int imageTopMargin;
    /**
     * These three local strings are written by the setters below, and no method in this class
     * reads them back.
     */
    private String localHandWritingParams;
    private String localKeyboardParams;
    private String localImageParams;

    public String getTaskId() {
        return taskId;
    }

    public int getBoardWidth() {
        return boardWidth;
    }

    public void setBoardWidth(int boardWidth) {
        this.boardWidth = boardWidth;
    }

    public int getBoardHeight() {
        return boardHeight;
    }

    public void setBoardHeight(int boardHeight) {
        this.boardHeight = boardHeight;
    }

    public String getTeaHandWritingStokes() {
        return teaHandWritingStokes;
    }

    public void setTeaHandWritingStokes(String teaHandWritingStokes) {
        this.teaHandWritingStokes = teaHandWritingStokes;
    }

    public String getTeaKeyBoardContent() {
        return teaKeyBoardContent;
    }

    public void setTeaKeyBoardContent(String teaKeyBoardContent) {
        this.teaKeyBoardContent = teaKeyBoardContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getTextLeftMargin() {
        return textLeftMargin;
    }

    public int getTextTopMargin() {
        return textTopMargin;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageLeftMargin() {
        return imageLeftMargin;
    }

    public int getImageTopMargin() {
        return imageTopMargin;
    }

    public void setLocalHandWritingParams(String localHandWritingParams) {
        this.localHandWritingParams = localHandWritingParams;
    }

    public void setLocalKeyboardParams(String localKeyboardParams) {
        this.localKeyboardParams = localKeyboardParams;
    }

    public void setLocalImageParams(String localImageParams) {
        this.localImageParams = localImageParams;
    }
}
