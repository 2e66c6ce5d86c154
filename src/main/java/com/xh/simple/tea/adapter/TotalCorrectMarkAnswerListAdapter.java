/*
 * Lists marked student answers as cards and hands binding to
 * TotalCorrectMultiAnswersAdapter.bindAnswer, so they match the main list. The score flag is
 * always passed as false, so final scores never show here. setHandWriting switches every row
 * between thumbnail and text and rebinds them all.
 */
package com.xh.simple.tea.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.simple.comm.IStudentLikeDetailClickObserver;

import java.util.List;

/**
 * 抽屉里被标注的学生答案
 */
public class TotalCorrectMarkAnswerListAdapter extends BaseQuickAdapter<SimpleStuAnswersBean, BaseViewHolder> {
    private final IStudentLikeDetailClickObserver mLikeDetailClickObserver;
    private boolean mIsHandWriting;

    public TotalCorrectMarkAnswerListAdapter(int layoutResId, List<SimpleStuAnswersBean> data, IStudentLikeDetailClickObserver likeDetailClickObserver) {
        super(layoutResId, data);
        mLikeDetailClickObserver = likeDetailClickObserver;
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleStuAnswersBean item) {
        TotalCorrectMultiAnswersAdapter.bindAnswer(helper, item, mIsHandWriting, false, mLikeDetailClickObserver);
    }

    public void setHandWriting(boolean handWriting) {
        mIsHandWriting = handWriting;
        notifyDataSetChanged();
    }
}
