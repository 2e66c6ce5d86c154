/*
 * Shows single-choice feedback options, each with a check icon and a text, and tracks which one is
 * chosen. updateCheckView records the chosen index and sets the check flag on every bean so that
 * only that one is true. convert then draws the matching icon. getCheckPosition returns the bean
 * at the recorded index.
 */
package com.xh.feedback.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.feedback.bean.FeedBackConfigBean;
import com.xh.sign_module_new.R;

import java.util.List;

/**
 * 单选view
 */
public class SingleChooseAdapter extends BaseQuickAdapter<FeedBackConfigBean.SingleQuestionsBean, BaseViewHolder> {
    /**
     * -1 means nothing is chosen yet; getCheckPosition needs a valid index stored by
     * updateCheckView or setCheckPosition first.
     */
    private int checkPosition = - 1;
    public SingleChooseAdapter() {
        super(R.layout.item_feed_back_single_choose);
    }

    public FeedBackConfigBean.SingleQuestionsBean getCheckPosition() {
        return getData().get(checkPosition);
    }

    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FeedBackConfigBean.SingleQuestionsBean o) {
        baseViewHolder.setImageResource(R.id.item_iv_cb, o.isCheck() ? R.mipmap.iv_feed_back_check :R.mipmap.iv_feed_back_default);
        baseViewHolder.setText(R.id.item_tv_content, o.getDesc());
        // Registers the row container for child clicks, which reach the owner's item-child click
        // listener.
        baseViewHolder.addOnClickListener(R.id.item_ll_content);
    }

    public void updateCheckView(int position) {
        List<FeedBackConfigBean.SingleQuestionsBean> data = getData();
        int size = data.size();
        checkPosition = position;
        for (int i = 0; i < size; i++) {
            FeedBackConfigBean.SingleQuestionsBean singleQuestionsBean = data.get(i);
            if (i == position) {
                singleQuestionsBean.setCheck(true);
            } else {
                singleQuestionsBean.setCheck(false);
            }
        }
        notifyDataSetChanged();
    }
}
