/*
 * Binds a teacher's whole-class correcting screen in a RecyclerView: one header row with
 * submission or comment counts and a timer, and one row per student answer. convert() picks the
 * layout by item type: type 1 fills the header from its head bean and type 0 fills a student row.
 * The two flags set through the setters choose between handwritten image answers with teacher
 * strokes on top and typed text answers, and whether final-comment icons show. Handwritten images
 * load asynchronously and are matched to the row by an adapter-position tag that onViewRecycled
 * resets.
 */
package com.xh.tea.adapter;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.util.Utils;
import com.xh.tea.bean.TotalCorrectAnswerHeadBean;
import com.xh.tea.weiget.TimeClockView;
import com.xh.tea.weiget.TotalCorrectHeadRoundGroup;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * Rows come from the type each SimpleStuAnswersBean reports; every type used in convert() must be
 * registered in the constructor.
 */
public class TotalCorrectMultiAnswersAdapter extends BaseMultiItemQuickAdapter<SimpleStuAnswersBean, BaseViewHolder> {

    /**
     * When true, student rows show the answer image with teacher strokes; when false, they show
     * the joined text answers. It is read only during binding, so a change shows up only on rows
     * bound afterwards.
     */
    private boolean isHandWriting;
    /**
     * Gates the per-student final-score icon; when false, the icon is hidden whatever the score.
     */
    private boolean mFinalCommentIsOpen;


    /**
     * Maps item type 1 to the header layout and type 0 to the student-row layout.
     */
    public TotalCorrectMultiAnswersAdapter(Context ctx, List<SimpleStuAnswersBean> data) {
        super(data);
        addItemType(1, R.layout.layout_total_correct_head);
        addItemType(0, R.layout.layout_total_correct_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleStuAnswersBean item) {
        // Captured once per bind and later compared inside the image callback, so a load finished
        // after the holder moved to another position is dropped.
        int position = helper.getAdapterPosition();
        switch (helper.getItemViewType()) {
            case 1:
                TotalCorrectAnswerHeadBean totalCorrectAnswerHeadBean = item.getTotalCorrectAnswerHeadBean();
                if (null != totalCorrectAnswerHeadBean) {
                    // Header state picks the title and the round-badge layout: 0 answering, 1
                    // answered, 2 amending, 3 final commenting; any other value is shown like 0.
                    int state = totalCorrectAnswerHeadBean.getCorrectState();
                    int submited = totalCorrectAnswerHeadBean.getSubmitNum();
                    int unsubmit = totalCorrectAnswerHeadBean.getUnSubmitNum();
                    TotalCorrectHeadRoundGroup head1 = helper.getView(R.id.tv_total_correct_head_round1);
                    TotalCorrectHeadRoundGroup head2 = helper.getView(R.id.tv_total_correct_head_round2);
                    TotalCorrectHeadRoundGroup head3 = helper.getView(R.id.tv_total_correct_head_round3);
                    TimeClockView clockView = helper.getView(R.id.tcv_total_correct_head_time);
                    // Default title covers unknown states; each case below also overwrites it.
                    int stateId = R.string.total_correct_state_answering;
                    switch (state) {
                        case 0:
                            stateId = R.string.total_correct_state_answering;
                            setTextRound(head1,head2,head3,R.string.submited_answer,R.string.unsubmit_answer,submited,unsubmit);
                            setTimeClockViewData(clockView,totalCorrectAnswerHeadBean.getCurrentTime());
                            break;
                        case 1:
                            stateId = R.string.total_correct_state_answered;
                            setTextRound(head1,head2,head3,R.string.submited_answer,R.string.unsubmit_answer,submited,unsubmit);
                            // Answering has ended, so the clock shows the fixed time taken rather
                            // than running.
                            setTimeClockViewData1(clockView, totalCorrectAnswerHeadBean.getCostTime());
                            break;
                        case 2:
                            stateId = R.string.total_correct_state_amending;
                            setTextRound(head1,head2,head3,R.string.amended_answer,R.string.unamend_answer,submited,unsubmit);
                            // Amending reuses the two count badges but with amended or unamended
                            // labels, and the clock runs again from the current time.
                            setTimeClockViewData(clockView,totalCorrectAnswerHeadBean.getCurrentTime());

                            break;
                        case 3:
                            stateId = R.string.total_correct_state_final_commenting;
                            // Only this state uses three smaller badges, so head3 is made visible
                            // here; setTextRound hides it again in the other states, which keeps
                            // recycled headers right.
                            head3.setVisibility(View.VISIBLE);
                            setRoundGroupWidth(head1,R.dimen.dp_94,0);
                            setRoundGroupWidth(head2,R.dimen.dp_94,R.dimen.dp_10);
                            setRoundGroupWidth(head3,R.dimen.dp_94,R.dimen.dp_10);
                            head1.setImageContent(totalCorrectAnswerHeadBean.getAllComment(),R.drawable.simple_icon_total_correct_comment_all);
                            head2.setImageContent(totalCorrectAnswerHeadBean.getPartComment(),R.drawable.simple_icon_total_correct_comment_part);
                            head3.setImageContent(totalCorrectAnswerHeadBean.getNoneComment(),R.drawable.simple_icon_total_correct_comment_none);
                            setTimeClockViewData1(clockView, totalCorrectAnswerHeadBean.getCostTime());
                            break;
                        default:
                            stateId = R.string.total_correct_state_answering;
                            setTextRound(head1,head2,head3,R.string.submited_answer,R.string.unsubmit_answer,submited,unsubmit);
                            setTimeClockViewData(clockView,totalCorrectAnswerHeadBean.getCurrentTime());
                            break;
                    }

                    // Set after the switch so every path, including default, writes a title.
                    helper.setText(R.id.tv_total_correct_head_state, stateId);
                }
                break;
            case 0:
                CommonShapeButton shapeButton = helper.getView(R.id.csb_total_correct_item_name);
                shapeButton.setText(item.getStuName());
                // Self-comment level 0 to 3 picks the name colour; any other value keeps the grey
                // set just above.
                int self_commentId = item.getSelfComment();
                int colorId = R.color.color_999999;
                switch (self_commentId) {
                    case 0:
                        colorId = R.color.color_666666;
                        break;
                    case 1:
                        colorId = R.color.color_CA5959;
                        break;
                    case 2:
                        colorId = R.color.color_C5863B;
                        break;
                    case 3:
                        colorId = R.color.color_53B450;
                        break;
                }
                int finalColor = Utils.getContext().getResources().getColor(colorId);
                shapeButton.setNormalTextColor(finalColor, finalColor);

                int item_like = item.getLikeCount();
                helper.setText(R.id.csb_total_correct_item_like, item_like + "");
                // The like badge is shown only for a non-zero count, so 0 hides it and 5 shows
                // "5".
                helper.setGone(R.id.csb_total_correct_item_like, item_like != 0);

                // The invite icon appears only while the student's answer is flagged as being
                // corrected (value 1).
                helper.setGone(R.id.iv_total_correct_item_invite, item.getIsCorrecting() == 1);

                TextView textView = helper.getView(R.id.tv_total_correct_keyboard_answer);
                FrameLayout frameLayout = helper.getView(R.id.fl_total_correct_handwriting_answer);
                List<SimpleAnswerInfoBean> answers = item.getAnswers();
                if (isHandWriting) {
                    textView.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);

                    final ImageView ivStudentAnswer = helper.getView(R.id.iv_total_correct_handwriting_answer);
                    final HandWritingView handwritingReply = helper.getView(R.id.handwriting_total_correct_handwriting_reply);
                    handwritingReply.setCanDraw(false);
                    handwritingReply.setVisibility(View.VISIBLE);
                    // Empty or missing answers start no image load; strokes left by the previous
                    // binding are cleared here, and the image keeps whatever recycling left.
                    handwritingReply.restoreToImage("");
                    // Only the first answer entry is used, and from it the last URL bean, so with
                    // URLs [u1, u2, u3] the image and strokes come from u3.
                    if (answers != null && answers.size() > 0) {
                        List<SimpleAnswerUrlBean> answerUrls = answers.get(0).getAnswers();
                        if (answerUrls != null && answerUrls.size() > 0) {
                            final SimpleAnswerUrlBean urlBean = answerUrls.get(answerUrls.size() - 1);

                            // Tag and callback both use the same position; onViewRecycled sets the
                            // tag to -1 so no later callback can match.
                            ivStudentAnswer.setTag(R.id.recycler_view_image_tag_key, position);
                            Glide.with(Utils.getContext())
                                    .load(urlBean.getAnswer())
                                    .thumbnail(0.1f)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .dontAnimate()
                                    .error(R.drawable.item_image_loading)
                                    .into(new SimpleTarget<GlideDrawable>() {
                                        @Override
                                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> animation) {
                                            // The view may have been rebound to another item while loading
                                            int tagPos = (int) ivStudentAnswer.getTag(R.id.recycler_view_image_tag_key);
                                            if (position != tagPos) {
                                                return;
                                            }
                                            ivStudentAnswer.setImageDrawable(drawable);

                                            int width = ivStudentAnswer.getWidth();
                                            Log.d(TAG, "onLoadSuccess: width=" + width);
                                            // The teacher's stroke data is fetched for this
                                            // answer, and its size read from it; null size means
                                            // no strokes are drawn and the answer image stays as
                                            // loaded.
                                            String teaReplyStrokes = com.xh.comm.utils.Utils.readOnlineFileContent(urlBean.getReply(), urlBean.getDownloadReply());
                                            int[] widthAndHeight = com.xh.comm.utils.Utils.getWidthAndHeight(teaReplyStrokes);
                                            if (widthAndHeight == null) {
                                                return;
                                            }

                                            // Strokes were recorded at another width, so they are
                                            // scaled to the shown image: an image 600 px wide with
                                            // strokes recorded at 1200 gives 0.5.
                                            float scaleWidthSize = 1.0f * width / widthAndHeight[0];
                                            Log.d(TAG, "teaReplyStrokes: scaleWidthSize=" + scaleWidthSize);
                                            handwritingReply.setStrokesScaleOffset(scaleWidthSize);
                                            // Scale is set before restoring so the strokes are
                                            // drawn at the image's width.
                                            handwritingReply.restoreToImage(teaReplyStrokes);
                                        }

                                        @Override
                                        public void onStart() {
                                            super.onStart();
                                            // Runs as loading begins: old strokes are cleared and
                                            // the placeholder is shown until the image arrives or
                                            // the error image replaces it.
                                            handwritingReply.restoreToImage("");
                                            ivStudentAnswer.setImageResource(R.drawable.item_image_loading);
                                        }
                                    });
                        }
                    }


                } else {
                    textView.setVisibility(View.VISIBLE);
                    frameLayout.setVisibility(View.GONE);
                    // Every text answer of every entry is joined, each followed by a newline, so
                    // answers "A" and "B" give "A\nB\n".
                    StringBuilder stringBuilder = new StringBuilder();
                    if (answers != null) {
                        for (SimpleAnswerInfoBean simpleAnswerInfoBean : answers) {
                            List<SimpleAnswerUrlBean> answers1 = simpleAnswerInfoBean.getAnswers();
                            // Entries with a null inner answer list add no text.
                            if (answers1 == null) {
                                continue;
                            }
                            for (SimpleAnswerUrlBean simpleAnswerUrlBean : answers1) {
                                stringBuilder.append(simpleAnswerUrlBean.getTextAnswer());
                                stringBuilder.append("\n");
                            }
                        }
                    }
                    // Null answers give an empty string, which also clears text left by a recycled
                    // row.
                    textView.setText(stringBuilder.toString());
                }


                // setVisible hides the mark as invisible rather than gone, so its space stays in
                // the layout.
                helper.setVisible(R.id.iv_total_correct_item_mark, item.getIsTag() > 0);

                // The final-comment area is shown only for answers already corrected (non-zero).
                helper.setGone(R.id.cl_total_correct_item_final_comment, item.getIsCorrected() != 0);
                if (mFinalCommentIsOpen) {
                    int finalScore = item.getFinalScore();
                    // Score 1, 2 and 3 show the none, part and all icons; 0 hides the icon; any
                    // other value leaves the icon as it was.
                    switch (finalScore) {
                        case 0:
                            helper.setGone(R.id.iv_total_correct_item_final_comment, false);
                            break;
                        case 1:
                            setFinalCommentShow(helper, R.drawable.simple_icon_single_correct_comment_none_normal);
                            break;
                        case 2:
                            setFinalCommentShow(helper, R.drawable.simple_icon_single_correct_comment_part_normal);
                            break;
                        case 3:
                            setFinalCommentShow(helper, R.drawable.simple_icon_single_correct_comment_all_normal);
                            break;
                        default:
                            break;
                    }

                } else {
                    helper.setGone(R.id.iv_total_correct_item_final_comment, false);
                }
                break;
        }
    }

    /**
     * Live clock for running states. If currentTime is 1800000 ms (30 minutes) or more in the
     * past, the clock is fixed at 30 minutes in grey. Otherwise it is given currentTime as base
     * and started in dark text.
     */
    private void setTimeClockViewData(TimeClockView clockView, long currentTime) {
        if (System.currentTimeMillis() - currentTime >= 1800000L) {
            clockView.setRegularTime(1800000L);
            clockView.setTextColor(R.color.color_AAAAAA);
        } else {
            clockView.setBaseTime(currentTime);
            clockView.setTextColor(R.color.color_333333);
            clockView.start();
        }

    }
    /**
     * Fixed clock for finished states: it is stopped first so a timer started by an earlier bind
     * of this header no longer runs. The time taken is capped at 30 minutes, so 900000 shows as
     * 900000 and 2000000 shows as 1800000.
     */
    private void setTimeClockViewData1(TimeClockView clockView, long costTime) {
        clockView.stop();
        clockView.setRegularTime(costTime >= 1800000L ?
                1800000L : costTime);
        clockView.setTextColor(R.color.color_AAAAAA);
    }

    /**
     * Makes the icon visible before setting its image, so a view hidden by an earlier bind comes
     * back.
     */
    private void setFinalCommentShow(BaseViewHolder helper, int resId) {
        helper.setGone(R.id.iv_total_correct_item_final_comment, true);
        helper.setImageResource(R.id.iv_total_correct_item_final_comment, resId);
    }

    /**
     * Two-badge layout used by states 0, 1, 2 and the default. head3 is hidden and the first two
     * badges are made larger, with a wider gap than the three-badge layout. The first badge gets
     * the submitted or amended count and the second the remaining count.
     */
    private void setTextRound(TotalCorrectHeadRoundGroup head1, TotalCorrectHeadRoundGroup head2, TotalCorrectHeadRoundGroup head3, int textId1, int textId2, int submited, int unsubmit){
        head3.setVisibility(View.GONE);
        setRoundGroupWidth(head1,R.dimen.dp_108,0);
        setRoundGroupWidth(head2,R.dimen.dp_108,R.dimen.dp_24);
        head1.setTextContent(submited, Utils.getString(textId1));
        head2.setTextContent(unsubmit, Utils.getString(textId2));
    }

    /**
     * Sets width and height to the same pixel size, so the badge stays square. A margin id of 0
     * leaves the left margin as it already was. The cast requires each badge to sit in a
     * ConstraintLayout.
     */
    private void setRoundGroupWidth(TotalCorrectHeadRoundGroup head, @DimenRes int id,int mid){
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) head.getLayoutParams();
        lp.width = lp.height = Utils.getContext().getResources().getDimensionPixelOffset(id);
        if (mid != 0){
            lp.leftMargin = Utils.getContext().getResources().getDimensionPixelOffset(mid);
        }
        head.setLayoutParams(lp);
    }

    /**
     * Only stored; the adapter is not refreshed here, so rows already bound keep their old mode
     * until they are bound again.
     */
    public void setHandWriting(boolean isHandWriting) {
        this.isHandWriting = isHandWriting;
    }

    /**
     * Only stored, like setHandWriting; bound rows change only on their next bind.
     */
    public void setFinalCommentIsOpen(boolean finalCommentIsOpen) {
        this.mFinalCommentIsOpen = finalCommentIsOpen;
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        if (holder != null) {
            ImageView ivStudentAnswer = holder.getView(R.id.iv_total_correct_handwriting_answer);
            if (ivStudentAnswer != null) {
                // Cancels any pending load for this view and resets the position tag so a late
                // result cannot land on the holder after it is reused.
                ivStudentAnswer.setTag(R.id.recycler_view_image_tag_key, -1);
                Glide.clear(ivStudentAnswer);
                // The placeholder is shown at once, so a reused row never flashes another
                // student's answer image.
                ivStudentAnswer.setImageResource(R.drawable.item_image_loading);
            }
        }
        super.onViewRecycled(holder);
    }
}
