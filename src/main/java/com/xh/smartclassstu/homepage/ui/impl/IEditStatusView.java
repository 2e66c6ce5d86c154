/*
 * Contract for the edit bar above a list: how many items are selected, the select-all state and
 * edit mode.
 */
package com.xh.smartclassstu.homepage.ui.impl;

/**
 * 列表所在页面的编辑栏：选中个数、全选、编辑状态
 */
public interface IEditStatusView {

    void setNum(String num);

    void setCheckAll(boolean check);

    void setEditStatus(boolean isEdit);

    boolean isCheckAll();
}
