/*
 * Shows self-comment details in a grid where a title item spans a whole row and each student name
 * fills one cell. Both item types bind the same content string, into different text views chosen
 * by item type.
 */
package com.xh.simple.tea.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.simple.tea.bean.SelfCommentDetailBean;
import com.xh.simple_module.R;

import java.util.List;

/**
 * 自评详情：每种自评一行标题(占满一行)，下面是该自评的学生名字
 */
public class SelfCommentDetailAdapter extends BaseMultiItemQuickAdapter<SelfCommentDetailBean, BaseViewHolder> {

    public SelfCommentDetailAdapter(int nameLayoutResId, int titleLayoutResId, List<SelfCommentDetailBean> data) {
        super(data);
        addItemType(SelfCommentDetailBean.TYPE_NAME, nameLayoutResId);
        addItemType(SelfCommentDetailBean.TYPE_TITLE, titleLayoutResId);
        // A title returns the full span count and a name returns 1, so with 4 spans a title row is
        // followed by names four per row.
        setSpanSizeLookup((gridLayoutManager, position) -> getItemViewType(position) == SelfCommentDetailBean.TYPE_TITLE ? gridLayoutManager.getSpanCount() : 1);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelfCommentDetailBean item) {
        helper.setText(item.getItemType() == SelfCommentDetailBean.TYPE_TITLE ? R.id.tv_self_comment_detail_title : R.id.tv_self_comment_detail_name, item.getContent());
    }
}
