/*
 * Binds a mixed list where items of type 1 render as a summary header and items of type 0 as
 * student answer cards. The header maps the correct state through STATES and either runs a clock
 * from a base time or shows a fixed elapsed time. Cards are filled by the static bindAnswer, which
 * the marked-answer list also uses, driven by the hand-writing and score flags held here.
 * setHandWriting rebinds at once, while setScoreIsOpen only affects rows bound afterwards.
 */
package com.xh.simple.tea.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.common.util.Utils;
import com.xh.simple.comm.IStudentLikeDetailClickObserver;
import com.xh.simple.tea.weiget.FinalStudentScoreView;
import com.xh.simple.tea.weiget.TimeClockView;
import com.xh.simple_module.R;
import com.xh.tea.bean.TotalCorrectAnswerHeadBean;

import java.util.List;

/**
 * 总批页列表：第0项是头部(作答状态、提交人数、用时)，其余是学生答案卡片
 */
public class TotalCorrectMultiAnswersAdapter extends BaseMultiItemQuickAdapter<SimpleStuAnswersBean, BaseViewHolder> {
    /**
     * Indexed by the header's correct state, so the entries must stay in state-code order.
     */
    private static final int[] STATES = {R.string.total_correct_state_answering, R.string.total_correct_state_answered,
            R.string.total_correct_state_amending, R.string.total_correct_state_amended};
    private final IStudentLikeDetailClickObserver mLikeDetailClickObserver;
    private boolean mIsHandWriting;
    private boolean mScoreIsOpen;
    private boolean mIsModifyList;

    public TotalCorrectMultiAnswersAdapter(Context context, List<SimpleStuAnswersBean> data, IStudentLikeDetailClickObserver likeDetailClickObserver) {
        super(data);
        mLikeDetailClickObserver = likeDetailClickObserver;
        // Each bean's getItemType chooses the layout: 1 is the header, 0 the answer card.
        addItemType(1, R.layout.layout_total_correct_head_item);
        addItemType(0, R.layout.layout_total_correct_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleStuAnswersBean item) {
        if (item.getItemType() == 1) {
            TotalCorrectAnswerHeadBean headBean = item.getTotalCorrectAnswerHeadBean();
            if (headBean == null) {
                // A header bean without head data leaves the row's views unbound.
                return;
            }
            int state = headBean.getCorrectState();
            // Out-of-range states fall back to index 0, so state 5 or -1 shows the first label.
            // The clock test below still uses the raw state.
            helper.setText(R.id.tv_total_correct_head_state, STATES[state >= 0 && state < STATES.length ? state : 0]);
            helper.setText(R.id.tv_total_correct_head_submit, Utils.getString(R.string.total_correct_head_submit, headBean.getSubmitNum()));
            helper.setText(R.id.tv_total_correct_head_unsubmit, Utils.getString(R.string.total_correct_head_unsubmit, headBean.getUnSubmitNum()));
            TimeClockView clockView = helper.getView(R.id.tcv_total_correct_head_time);
            // 0 作答中、2 修正中从开始时刻走表，1、3 已收取显示用时
            if (state == 0 || state == 2) {
                clockView.setBaseTime(headBean.getCurrentTime());
                clockView.start();
            } else {
                clockView.setRegularTime(headBean.getCostTime());
            }
        } else {
            bindAnswer(helper, item, mIsHandWriting, mScoreIsOpen, mLikeDetailClickObserver);
        }
    }

    /**
     * 一个学生的答案卡片：名字、点赞数(点了看谁点的)、标注、终评分、手写缩略图或键盘答案
     */
    static void bindAnswer(BaseViewHolder helper, SimpleStuAnswersBean item, boolean isHandWriting, boolean scoreIsOpen, IStudentLikeDetailClickObserver likeDetailClickObserver) {
        helper.setText(R.id.tv_item_stu_answer_name, item.getStuName());
        helper.setVisible(R.id.tv_item_stu_answer_name, true);
        // A negative like count is clamped to 0, which also hides the like view.
        int likeCount = Math.max(item.getLikeCount(), 0);
        helper.setText(R.id.csb_item_stu_answer_like, String.valueOf(likeCount));
        // In this holder, setGone shows the view when the flag is true and removes it otherwise.
        // Likes show only for a non-zero count.
        helper.setGone(R.id.csb_item_stu_answer_like, likeCount != 0);
        // The listener is reset on every bind, so a recycled row reports its current student.
        helper.getView(R.id.csb_item_stu_answer_like).setOnClickListener(v -> likeDetailClickObserver.onLikeDetailClick(item.getStuId(), item.getStuName()));
        // setVisible uses INVISIBLE when false, so the mark keeps its space.
        helper.setVisible(R.id.iv_item_stu_answer_mark, item.getIsTag() > 0);
        helper.setGone(R.id.cl_score_total_student_answer, item.getIsCorrected() != 0);
        FinalStudentScoreView scoreView = helper.getView(R.id.score_total_student_answer);
        scoreView.setScoreText(item.getFinalScore());
        // The score shows only when scores are open and above 0, so a score of 0 stays hidden even
        // when open.
        scoreView.setVisibility(scoreIsOpen && item.getFinalScore() > 0 ? View.VISIBLE : View.GONE);
        // 服务端带回的答案直接有，库里查出的按需加载
        List<SimpleAnswerInfoBean> answers = item.getAnswers2() != null || item.getDbId() == null ? item.getAnswers2() : item.getAnswers();
        helper.setGone(R.id.tv_item_stu_keyboard_answer, !isHandWriting);
        helper.setGone(R.id.fl_item_stu_handwriting_answer, isHandWriting);
        helper.setGone(R.id.thumbnail_item_stu_handwriting_answer, false);
        if (isHandWriting) {
            String url = item.getThumbnailUrl();
            // With no thumbnail URL, the last entry of the first answer's list is used, so three
            // pages take the third. If there is none, url stays null.
            if (url == null && answers != null && !answers.isEmpty() && answers.get(0).getAnswers() != null && !answers.get(0).getAnswers().isEmpty()) {
                List<SimpleAnswerUrlBean> urls = answers.get(0).getAnswers();
                url = urls.get(urls.size() - 1).getAnswer();
            }
            ImageView imageView = helper.getView(R.id.iv_item_stu_handwriting_answer);
            // Glide.with(imageView) ties the load to the view, and into() replaces any earlier
            // request on a recycled row.
            Glide.with(imageView).load(url).placeholder(R.drawable.item_image_loading).into(imageView);
        } else {
            StringBuilder text = new StringBuilder();
            if (answers != null) {
                for (SimpleAnswerInfoBean answerInfoBean : answers) {
                    if (answerInfoBean.getAnswers() == null) {
                        continue;
                    }
                    for (SimpleAnswerUrlBean answerUrlBean : answerInfoBean.getAnswers()) {
                        // Each text answer gets a newline and trim drops the last one, so "a" and
                        // "b" give "a\nb". A null text answer appends the word null.
                        text.append(answerUrlBean.getTextAnswer()).append("\n");
                    }
                }
            }
            helper.setText(R.id.tv_item_stu_keyboard_answer, text.toString().trim());
        }
    }

    public void setHandWriting(boolean handWriting) {
        mIsHandWriting = handWriting;
        notifyDataSetChanged();
    }

    public void setScoreIsOpen(boolean scoreIsOpen) {
        // No refresh happens here, unlike setHandWriting, so visible rows keep their old score
        // state until rebound.
        mScoreIsOpen = scoreIsOpen;
    }

    public boolean isModifyList() {
        return mIsModifyList;
    }

    public void setIsModifyList(boolean isModifyList) {
        mIsModifyList = isModifyList;
    }
}
