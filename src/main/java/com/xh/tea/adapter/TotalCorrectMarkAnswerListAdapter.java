/*
 * Binds each student's answer row for an overall marking screen: the name colored by
 * self-assessment, the like count, the invite and final-comment indicators, and the answer. The
 * answer shows either as joined text or as an image with the teacher's reply strokes drawn over
 * it. setHandWriting and setFinalCommentIsOpen set adapter-wide flags that convert reads on every
 * bind, so a change reaches a row only when that row is bound again. In handwriting mode convert
 * starts an asynchronous Glide load whose callback checks a position tag on the image view.
 * onViewRecycled resets that tag to -1, so a load that finishes after recycling is dropped.
 */
package com.xh.tea.adapter;

import android.support.annotation.Nullable;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.util.Utils;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

/**
 * 总体批改界面学生答题列表
 */
public class TotalCorrectMarkAnswerListAdapter extends BaseQuickAdapter<SimpleStuAnswersBean, BaseViewHolder> {

    /**
     * When false, every row hides the final-comment icon whatever its finalScore.
     */
    private boolean mFinalCommentIsOpen;

    /**
     * Chooses for all rows between image answers with reply strokes (true) and joined text answers
     * (false).
     */
    private boolean isHandWriting;

    public TotalCorrectMarkAnswerListAdapter(int layoutResId, @Nullable List<SimpleStuAnswersBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleStuAnswersBean item) {
        // Captured at bind time and compared in the image callback with the view's tag, to detect
        // that the row was rebound before the load finished.
        final int position = helper.getAdapterPosition();

        CommonShapeButton nameBtn =  helper.getView(R.id.csb_total_correct_item_name);
        nameBtn.setText(item.getStuName());

        final int textColorId;
        // selfComment 0 to 3 picks a distinct name color; any other value, such as -1, falls to
        // the gray default.
        switch (item.getSelfComment()) {
            default:
                textColorId = R.color.color_999999;
                break;
            case 0:
                textColorId = R.color.color_666666;
                break;
            case 1:
                textColorId = R.color.color_CA5959;
                break;
            case 2:
                textColorId = R.color.color_C5863B;
                break;
            case 3:
                textColorId = R.color.color_53B450;
                break;
        }
        int textColor = Utils.getContext().getResources().getColor(textColorId);
        nameBtn.setNormalTextColor(textColor, textColor);

        // setGone shows the view on true and sets it GONE on false. A like count of 0 therefore
        // hides the badge, and the invite icon shows only when isCorrecting is 1.
        helper.setText(R.id.csb_total_correct_item_like, item.getLikeCount() + "");
        helper.setGone(R.id.csb_total_correct_item_like, item.getLikeCount() != 0);
        helper.setGone(R.id.iv_total_correct_item_invite, item.getIsCorrecting() == 1);

        TextView tvKeyAnswer = helper.getView(R.id.tv_total_correct_keyboard_answer);
        FrameLayout flHandAnswer = helper.getView(R.id.fl_total_correct_handwriting_answer);

        List<SimpleAnswerInfoBean> answers = item.getAnswers();

        if (isHandWriting) {
            tvKeyAnswer.setVisibility(View.GONE);
            flHandAnswer.setVisibility(View.VISIBLE);
            final ImageView ivStudentAnswer = helper.getView(R.id.iv_total_correct_handwriting_answer);
            final HandWritingView handwritingReply = helper.getView(R.id.handwriting_total_correct_handwriting_reply);
            // Drawing is disabled, so the reply layer only displays strokes and takes no input.
            handwritingReply.setCanDraw(false);
            handwritingReply.setVisibility(View.VISIBLE);
            // Strokes left by the previous binding are cleared even when no image load starts.
            handwritingReply.restoreToImage("");
            // Only the first answer group is shown, and from it only the last URL entry; a list of
            // three uploads shows the third.
            if (answers != null && answers.size() > 0) {
                List<SimpleAnswerUrlBean> answerList = answers.get(0).getAnswers();
                if (answerList != null && answerList.size() > 0) {
                    final SimpleAnswerUrlBean answerUrlBean = answerList.get(answerList.size() - 1);

                    // Records which adapter position this load belongs to, read back in
                    // onResourceReady.
                    ivStudentAnswer.setTag(R.id.recycler_view_image_tag_key, position);
                    // Loads a 20% thumbnail first, caches the original source on disk and shows
                    // the loading drawable on error.
                    Glide.with(Utils.getContext())
                            .load(answerUrlBean.getAnswer())
                            .thumbnail(0.2f)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .dontAnimate()
                            .error(R.drawable.item_image_loading)
                            .into(new SimpleTarget<GlideDrawable>() {
                                @Override
                                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                    // the view may have been reused for another item while loading
                                    int itemPosition = (Integer) ivStudentAnswer.getTag(R.id.recycler_view_image_tag_key);
                                    if (position != itemPosition) {
                                        return;
                                    }

                                    ivStudentAnswer.setImageDrawable(resource);

                                    int imageViewW = ivStudentAnswer.getWidth();
                                    Log.d(TAG, "onLoadSuccess: width=" + imageViewW);
                                    if (imageViewW == 0) {
                                        // Not laid out yet: this runs again once the view has its width.
                                        ivStudentAnswer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                            @Override
                                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                                // Removing the listener first makes it fire once.
                                                // The re-entered call repeats the position check and
                                                // may wait again if the width is still 0.
                                                v.removeOnLayoutChangeListener(this);
                                                onResourceReady(resource, glideAnimation);
                                            }
                                        });
                                        return;
                                    }

                                    // Reads the teacher's reply stroke text for this answer from
                                    // its reply sources. When getWidthAndHeight returns null, no
                                    // strokes are drawn and only the image shows.
                                    String teaReplyStrokes = com.xh.comm.utils.Utils.readOnlineFileContent(answerUrlBean.getReply(), answerUrlBean.getDownloadReply());
                                    int[] widthAndHeight = com.xh.comm.utils.Utils.getWidthAndHeight(teaReplyStrokes);
                                    if (widthAndHeight != null) {
                                        // Scales the reply strokes to the displayed image width,
                                        // e.g. a 600-wide view and strokes recorded at 1200 wide
                                        // give 0.5.
                                        float scaleWidthSize = 1f * imageViewW / widthAndHeight[0];
                                        Log.d(TAG, "teaReplyStrokes: scaleWidthSize=" + scaleWidthSize);
                                        handwritingReply.setStrokesScaleOffset(scaleWidthSize);
                                        handwritingReply.restoreToImage(teaReplyStrokes);
                                    }
                                }

                                @Override
                                public void onStart() {
                                    // Each new load begins with the placeholder and an empty reply
                                    // layer, so while loading the rebound view shows no image or
                                    // strokes from its previous row.
                                    super.onStart();

                                    handwritingReply.restoreToImage("");
                                    ivStudentAnswer.setImageResource(R.drawable.item_image_loading);
                                }
                            });
                }
            }
        } else {
            tvKeyAnswer.setVisibility(View.VISIBLE);
            flHandAnswer.setVisibility(View.GONE);

            StringBuilder sbAnswer = new StringBuilder();
            // Keyboard mode joins every text answer from every group, one per line; answers being
            // null would throw here, a group with a null inner list adds no text.
            for (SimpleAnswerInfoBean answerInfoBean : answers) {
                List<SimpleAnswerUrlBean> answerList = answerInfoBean.getAnswers();
                if (answerList == null) {
                    continue;
                }
                for (SimpleAnswerUrlBean answerUrlBean : answerList) {
                    sbAnswer.append(answerUrlBean.getTextAnswer()).append("\n");
                }
            }
            tvKeyAnswer.setText(sbAnswer.toString());
        }

        // The mark icon is made visible on every bind, whatever the item's state.
        helper.setVisible(R.id.iv_total_correct_item_mark, true);

        // The final-comment block shows only for rows whose isCorrected is non-zero.
        helper.setGone(R.id.cl_total_correct_item_final_comment, item.getIsCorrected() != 0);

        if (mFinalCommentIsOpen) {
            // finalScore 1 to 3 picks the none, part or all icon, and 0 hides the icon. Other
            // values leave the icon as the recycled view last had it.
            switch (item.getFinalScore()) {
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

    }

    public void setHandWriting(boolean handWriting) {
        isHandWriting = handWriting;
    }

    private void setFinalCommentShow(BaseViewHolder helper, int resId) {
        helper.setGone(R.id.iv_total_correct_item_final_comment, true);
        helper.setImageResource(R.id.iv_total_correct_item_final_comment, resId);
    }

    public void setFinalCommentIsOpen(boolean finalCommentIsOpen) {
        mFinalCommentIsOpen = finalCommentIsOpen;
    }

    /**
     * Resets the recycled view to the placeholder and clears its position tag, so a late image load
     * of the old row is not shown on a new row.
     */
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        if (holder != null) {
            ImageView ivStudentAnswer = holder.getView(R.id.iv_total_correct_handwriting_answer);
            if (ivStudentAnswer != null) {
                ivStudentAnswer.setTag(R.id.recycler_view_image_tag_key, -1);
                Glide.clear(ivStudentAnswer);
                ivStudentAnswer.setImageResource(R.drawable.item_image_loading);
            }
        }
        super.onViewRecycled(holder);
    }

}
