/*
 * One row of the self-comment detail list, holding a title or a student name. getItemType reports
 * which one to the multi-type adapter.
 */
package com.xh.simple.tea.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 自评详情列表的一项：某一自评的标题，或一个学生的名字
 */
public class SelfCommentDetailBean implements MultiItemEntity {
    /**
     * SelfCommentDetailAdapter registers its layouts under these values, so they must stay in step
     * with it.
     */
    public static final int TYPE_NAME = 0;
    public static final int TYPE_TITLE = 1;
    private final boolean isTitle;
    private final String content;

    public SelfCommentDetailBean(boolean isTitle, String title) {
        this.isTitle = isTitle;
        this.content = title;
    }

    /**
     * Same as passing false for isTitle.
     */
    public SelfCommentDetailBean(String userName) {
        this(false, userName);
    }

    public String getContent() {
        return content;
    }

    @Override
    public int getItemType() {
        return isTitle ? TYPE_TITLE : TYPE_NAME;
    }
}
