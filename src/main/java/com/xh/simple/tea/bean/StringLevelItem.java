/*
 * Holds one selectable entry for a multi-type list adapter: an int text id for its label, the item
 * type the adapter reads through getItemType, its position, and selected and clickable flags that
 * callers change through setters.
 */
package com.xh.simple.tea.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class StringLevelItem implements MultiItemEntity {
    private int position;
    private int textStringId;  // 名称
    private int itemType;
    private boolean isSelect;  // 是否选中
    private boolean isClickEnable;  // 是否可点击

    /**
     * isSelect is not a constructor argument, so each new item starts unselected (false) until
     * setSelect is called.
     */
    public StringLevelItem(int position,int textStringId, int itemType, boolean isClickEnable) {
        this.position = position;
        this.textStringId = textStringId;
        this.itemType = itemType;
        this.isClickEnable = isClickEnable;
    }

    /**
     * itemType has no setter, so the type the adapter sees is fixed at construction.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public int getTextStringId() {
        return textStringId;
    }

    public void setTextStringId(int textStringId) {
        this.textStringId = textStringId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isClickEnable() {
        return isClickEnable;
    }

    public void setClickEnable(boolean clickEnable) {
        isClickEnable = clickEnable;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
