/*
 * Binds one student's answer card in a list. The card is labelled "我的" for the current student,
 * and it shows a like count and a tag mark. In handwriting mode it loads the answer image with
 * Glide and, once the image arrives, overlays the teacher's reply strokes scaled to the image's
 * displayed width. In keyboard mode it joins all text answers into one block. A position tag on
 * the image view makes late loads for a recycled row be ignored, and onViewRecycled cancels the
 * pending load and restores the placeholder.
 */
package com.xh.stu.adapter;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.comm.utils.Utils;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

public class StuAnswersListAdapter extends BaseQuickAdapter<SimpleStuAnswersBean, BaseViewHolder> {
    private static final String TAG = "StuAnswersListAdapter";
    /**
     * Fixed at construction, so every row uses the same mode.
     */
    private boolean mIsHandwriting;

    public StuAnswersListAdapter(int layoutResId,
                                 List<SimpleStuAnswersBean> data,
                                 boolean isHandwriting) {
        super(layoutResId, data);
        mIsHandwriting = isHandwriting;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SimpleStuAnswersBean item) {
        if (item == null) {
            return;
        }

        // Captured for the async callback, which compares it with the view's tag to detect that
        // the row has been rebound.
        final int posiiton = helper.getAdapterPosition();
        final TextView tvKeyboard = helper.getView(R.id.tv_item_stu_keyboard_answer);
        final FrameLayout flHandwriting = helper.getView(R.id.fl_item_stu_handwriting_answer);
        TextView textView = helper.getView(R.id.tv_item_stu_answer_name);
        // A student id of 0 is treated as the current student too.
        if (item.getStuId() == 0 || item.getStuId() == StudentClassRoomConfig.getInstance().getStudentId()) {
            textView.setText("我的");
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setText("");
            textView.setVisibility(View.GONE);
        }

        helper.setText(R.id.csb_item_stu_answer_like, "" + item.getLikeCount());
        // The like count is shown only when it is non-zero; otherwise the view is GONE and takes
        // no space.
        helper.setGone(R.id.csb_item_stu_answer_like, item.getLikeCount() != 0);

        // The tag mark toggles between VISIBLE and INVISIBLE, so its space is kept either way.
        helper.setVisible(R.id.iv_item_stu_answer_mark, item.getIsTag() > 0);

        final List<SimpleAnswerInfoBean> answers = item.getAnswers();
        if (mIsHandwriting) {
            tvKeyboard.setVisibility(View.GONE);
            flHandwriting.setVisibility(View.VISIBLE);

            final ImageView ivStudentAnswer = (ImageView) helper.getView(R.id.iv_item_stu_handwriting_answer);
            final HandWritingView handwritingReply = helper.getView(R.id.handwriting_item_stu_handwriting_reply);
            // The reply overlay is display-only, so the student cannot draw on it.
            handwritingReply.setCanDraw(false);
            handwritingReply.setVisibility(View.VISIBLE);

            if (answers != null && answers.size() > 0) {
                // Only the first answer group is used, and within it only the last URL entry.
                List<SimpleAnswerUrlBean> answerList = answers.get(0).getAnswers();
                if (answerList != null && answerList.size() > 0) {
                    final SimpleAnswerUrlBean answerBean = answerList.get(answerList.size() - 1);
                    ivStudentAnswer.setTag(R.id.recycler_view_image_tag_key, posiiton);
                    // A 20% thumbnail shows first, and the original source data is cached on disk.
                    Glide.with(com.xh.common.util.Utils.getContext())
                            .load(answerBean.getAnswer())
                            .thumbnail(0.2f)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .dontAnimate()
                            .error(R.drawable.item_image_loading)
                            .into(new SimpleTarget<Drawable>() {
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                                    // The view was rebound to another position while loading, so
                                    // this result belongs to a different item and is dropped.
                                    if (posiiton != (Integer) ivStudentAnswer.getTag(R.id.recycler_view_image_tag_key)) {
                                        return;
                                    }
                                    ivStudentAnswer.setImageDrawable(resource);
                                    //获取ivStudentAnswer的宽度
                                    int imageWidth = ivStudentAnswer.getWidth();
                                    Log.d(TAG, "onLoadSuccess: width=" + imageWidth);
                                    // Reads the teacher's reply stroke text from the reply
                                    // reference and its downloaded copy.
                                    String teaReplyStrokes = Utils.readOnlineFileContent(answerBean.getReply(), answerBean.getDownloadReply());
                                    //获取笔迹的宽高，计算赋值给HandWritingView的缩放比例
                                    int[] ints = Utils.getWidthAndHeight(teaReplyStrokes);
                                    // When the stroke size cannot be read, no reply strokes are
                                    // drawn; the overlay stays empty after onLoadStarted cleared
                                    // it.
                                    if (ints != null) {
                                        // Scales strokes by the ratio of displayed width to
                                        // recorded width, e.g. an image 600 px wide with strokes
                                        // recorded at 1200 gives 0.5.
                                        final float scaleWidthSize = imageWidth * 1.0f / ints[0];
                                        //赋值给HandWritingView
                                        Log.d(TAG, "teaReplyStrokes: scaleWidthSize=" + scaleWidthSize);
                                        handwritingReply.setStrokesScaleOffset(scaleWidthSize);
                                        handwritingReply.restoreToImage(teaReplyStrokes);
                                    }
                                }

                                @Override
                                public void onLoadStarted(Drawable placeholder) {
                                    super.onLoadStarted(placeholder);
                                    // Clears strokes left from a previous binding so they never
                                    // sit over the new image while it loads.
                                    handwritingReply.restoreToImage("");
                                    ivStudentAnswer.setImageResource(R.drawable.item_image_loading);
                                }
                            });
                }
            }
        } else {
            tvKeyboard.setVisibility(View.VISIBLE);
            flHandwriting.setVisibility(View.GONE);
            if (answers != null && answers.size() > 0) {
                StringBuilder builder = new StringBuilder();
                // Every text entry of every group gets its own line, skipping groups without
                // entries; entries "A" and "B" give "A\nB\n".
                for (SimpleAnswerInfoBean answerInfo : answers) {
                    if (answerInfo.getAnswers() == null) {
                        continue;
                    }
                    for (SimpleAnswerUrlBean answerUrlBean : answerInfo.getAnswers()) {
                        builder.append(answerUrlBean.getTextAnswer()).append("\n");
                    }
                }
                String keyboardAnswer = builder.toString();
                tvKeyboard.setText(keyboardAnswer);
            }
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        if (holder != null) {
            ImageView view = holder.getView(R.id.iv_item_stu_handwriting_answer);
            if (view != null) {
                // Cancels any pending request so it cannot land in the reused view, then resets
                // the placeholder.
                Glide.with(view).clear(view);
                view.setImageResource(R.drawable.item_image_loading);
            }
        }
        super.onViewRecycled(holder);
    }
}
