/*
 * Row model for the sign board's expandable multi-type list. getItemType returns the type field: 0
 * gives a group title whose students are its sub items, and 2 gives the counting header. getLevel
 * puts every item at the top level.
 */
package com.xh.sign.tea.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A group title of the sign board (type 0, its students as sub items) or the counting header
 * (type 2).
 */
public class SignTitleItemBean extends AbstractExpandableItem<StudentSignInfo> implements MultiItemEntity {
    private String title;
    /**
     * Starts at 0, so a bean whose type is never set shows as a group title.
     */
    private int type;
    /**
     * The four counts are stored as given; nothing here keeps signNum, unSignNum and outLineNum
     * adding up to totalNum.
     */
    private int signNum;
    private int unSignNum;
    private int outLineNum;
    private int totalNum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public int getUnSignNum() {
        return unSignNum;
    }

    public void setUnSignNum(int unSignNum) {
        this.unSignNum = unSignNum;
    }

    public int getOutLineNum() {
        return outLineNum;
    }

    public void setOutLineNum(int outLineNum) {
        this.outLineNum = outLineNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
