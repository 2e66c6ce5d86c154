package com.xh.handwritingtool.bean;

import com.zhitongyunle.xh_handwriting.DrawType;

/**
 * The toolbar's state as one bean: the selected tool, line and graph types, pen size and color and
 * whether scratch paper is on. It is sent over the socket (JSON) to mirror a toolbar elsewhere.
 */
public class HandWritingToolMoreConfig {
    private int selectToolIndex;
    private DrawType drawLineType;
    private DrawType drawGraphicsType;
    private float penSize;
    /**
     * Held as given; this class does not resolve or check it as a resource id.
     */
    private int penColorRes;
    private boolean scratchPaperIsSelect;
    /**
     * extra has no getter here; it is read out only by toString.
     */
    private String extra;

    /**
     * Every field is set only here and there are no setters, so a changed toolbar state means a
     * new instance.
     */
    public HandWritingToolMoreConfig(int selectToolIndex, DrawType drawLineType, DrawType drawGraphicsType,
                                     float penSize, int penColorRes, boolean scratchPaperIsSelect, String extra) {
        this.selectToolIndex = selectToolIndex;
        this.drawLineType = drawLineType;
        this.drawGraphicsType = drawGraphicsType;
        this.penSize = penSize;
        this.penColorRes = penColorRes;
        this.scratchPaperIsSelect = scratchPaperIsSelect;
        this.extra = extra;
    }

    public int getSelectToolIndex() {
        return selectToolIndex;
    }

    public DrawType getDrawLineType() {
        return drawLineType;
    }

    public DrawType getDrawGraphicsType() {
        return drawGraphicsType;
    }

    public float getPenSize() {
        return penSize;
    }

    public int getPenColorRes() {
        return penColorRes;
    }

    public boolean getScratchPaperIsSelect() {
        return scratchPaperIsSelect;
    }

    @Override
    public String toString() {
        // For logs. A null extra or line type prints as "null" rather than failing.
        return "HandWritingToolMoreConfig{selectToolIndex=" + selectToolIndex + ", drawLineType=" + drawLineType
                + ", drawGraphicsType=" + drawGraphicsType + ", penSize=" + penSize + ", penColorRes=" + penColorRes
                + ", scratchPaperIsSelect=" + scratchPaperIsSelect + ", extra=" + extra + '}';
    }
}
