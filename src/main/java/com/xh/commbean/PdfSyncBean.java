/*
 * Extends the courseware sync with PDF and cloud-bean data: a type code, the room id, the
 * teacher's scale, a list of incremental handwriting points, the scroll state and an original
 * total number. Inherits every PptSyncBean field, so command, ids and stroke strings travel here
 * too.
 */
package com.xh.commbean;

import java.util.List;

/**
 * 老师同步 PDF/云豆给学生：在课件同步之上带笔迹、草稿、缩放与滚动。
 * type 1 为 PDF，10 为云豆；T 为增量笔迹点的类型（PenPointBean）。
 */
public class PdfSyncBean<T> extends PptSyncBean {

    private int type;
    private String roomId;
    /**
     * The teacher-side scale, kept apart from the scale inside pdfScrollBean; the two are separate
     * fields and nothing here links them.
     */
    private float teaScale;
    private List<T> handwritingList;
    /**
     * Nested scroll and zoom state; it is null until setPdfScrollBean is called.
     */
    private PdfScrollBean pdfScrollBean;
    private int originTotalNumber;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoomId() {
        return roomId;
    }

    public float getTeaScale() {
        return teaScale;
    }

    public void setTeaScale(float teaScale) {
        this.teaScale = teaScale;
    }

    public List<T> getHandwritingList() {
        return handwritingList;
    }

    public void setHandwritingList(List<T> handwritingList) {
        this.handwritingList = handwritingList;
    }

    public PdfScrollBean getPdfScrollBean() {
        return pdfScrollBean;
    }

    public void setPdfScrollBean(PdfScrollBean pdfScrollBean) {
        this.pdfScrollBean = pdfScrollBean;
    }

    public void setOriginTotalNumber(int originTotalNumber) {
        this.originTotalNumber = originTotalNumber;
    }
}
