/*
 * Binds each student's answer row in a list: it shows a name label for the viewer's own answer, a
 * like count, a mark icon, a score badge and the answer itself. The answer is drawn in one of
 * three ways, checked in order: an online thumbnail image; in handwriting mode, the last answer
 * image of the first answer entry with the teacher's reply strokes scaled over it; otherwise all
 * typed answers joined by line breaks. Handwriting or keyboard mode is fixed when the adapter is
 * built, and scores only appear after setScoreIsOpen(true). Image loads finish later, so the bound
 * position is kept in the view's tag to drop results meant for a row that has since been reused,
 * and onViewRecycled cancels pending loads.
 */
package com.xh.simple.stu.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.glide.SmartGlideUtil;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.SimpleHandWritingViewHelper;
import com.xh.common.log.HLog;
import com.xh.simple.tea.weiget.FinalStudentScoreView;
import com.xh.simple_module.R;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;

public class TotalStudentAnswerListAdapter extends BaseQuickAdapter<SimpleStuAnswersBean, BaseViewHolder> {
    private static final String TAG = "TotalStudentAnswerListAdapter";
    /**
     * Starts false, so no score badge is shown until setScoreIsOpen(true) is called.
     */
    private boolean mScoreIsOpen;

    /**
     * Picks the handwriting or keyboard layout, but only for rows that have no online thumbnail.
     */
    private boolean mIsHandWriting;

    public TotalStudentAnswerListAdapter(int layoutResId, List<SimpleStuAnswersBean> data, boolean isHandWriting) {
        super(layoutResId, data);
        this.mIsHandWriting = isHandWriting;
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleStuAnswersBean item) {
        if (item == null) {
            return;
        }

        // Kept final so the image-load callback can compare it with the tag the view holds when
        // the load finishes.
        final int position = helper.getAdapterPosition();

        TextView keyboardAnswer = (TextView) helper.getView(R.id.tv_item_stu_keyboard_answer);
        FrameLayout handWritingFrameLayout = (FrameLayout) helper.getView(R.id.fl_item_stu_handwriting_answer);

        TextView tvStuName = (TextView) helper.getView(R.id.tv_item_stu_answer_name);
        ImageView imgAnswer = (ImageView) helper.getView(R.id.thumbnail_item_stu_handwriting_answer);

        // A student id of 0 or the current student's id marks the row as the viewer's own answer;
        // every other row hides the name label entirely.
        if (item.getStuId() == 0 || item.getStuId() == StudentClassRoomConfig.getInstance().getStudentId()) {
            tvStuName.setText("我的");
            tvStuName.setVisibility(View.VISIBLE);
        } else {
            tvStuName.setText("");
            tvStuName.setVisibility(View.GONE);
        }

        // Negative counts are clamped, so -3 shows as "0", and the next line then hides the badge.
        int likeCount = Math.max(item.getLikeCount(), 0);
        helper.setText(R.id.csb_item_stu_answer_like, String.valueOf(likeCount));
        // In BaseViewHolder, setGone hides with GONE when the flag is false, so the like badge
        // takes up no space when the count is zero.
        helper.setGone(R.id.csb_item_stu_answer_like, likeCount != 0);

        // setVisible uses INVISIBLE when false, so the mark icon keeps its space even when hidden.
        helper.setVisible(R.id.iv_item_stu_answer_mark, item.getIsTag() > 0);

        // The score area is shown only for rows whose corrected flag is nonzero.
        helper.setGone(R.id.cl_score_total_student_answer, item.getIsCorrected() != 0);
        FinalStudentScoreView scoreView = helper.getView(R.id.score_total_student_answer);
        // The badge needs both the open flag and a score above 0, so a score of 0 or the -1
        // written by setScoreIsOpen(false) stays hidden.
        if (mScoreIsOpen) {
            int finalScore = item.getFinalScore();
            scoreView.setScoreText(finalScore);
            scoreView.setVisibility(finalScore > 0 ? View.VISIBLE : View.GONE);
        } else {
            scoreView.setVisibility(View.GONE);
        }

        String thumbnailUrl = item.getThumbnailUrl();
        // An online thumbnail takes priority and hides both the keyboard text and the handwriting
        // views.
        if (SimpleCommonUtils.isOnlineUrl(thumbnailUrl)) {
            keyboardAnswer.setVisibility(View.GONE);
            handWritingFrameLayout.setVisibility(View.GONE);
            imgAnswer.setVisibility(View.VISIBLE);
            /**
             * 加载缩略图
             * */
            SmartGlideUtil.getInstance().loadImageList(thumbnailUrl, imgAnswer);

        } else {
            imgAnswer.setVisibility(View.GONE);

            List<SimpleAnswerInfoBean> answerInfoBeans = item.getAnswers();
            if (mIsHandWriting) {
                keyboardAnswer.setVisibility(View.GONE);
                handWritingFrameLayout.setVisibility(View.VISIBLE);

                //绘制答案
                final ImageView ivStudentAnswer = helper.getView(R.id.iv_item_stu_handwriting_answer);
                final HandWritingView handwritingReply = helper.getView(R.id.handwriting_item_stu_handwriting_reply);
                // The stroke overlay is display-only on this list.
                handwritingReply.setCanDraw(false);
                handwritingReply.setVisibility(View.VISIBLE);
                // A reused row may still hold the previous student's image, a pending load or
                // strokes, so all three are reset before the new load starts.
                Glide.with(ivStudentAnswer).clear(ivStudentAnswer);
                ivStudentAnswer.setImageResource(R.drawable.item_image_loading);
                handwritingReply.restoreToImage("");

                if (answerInfoBeans != null && answerInfoBeans.size() > 0) {
                    // Only the first answer entry is used, and within it only the last URL, which
                    // is taken on the next lines.
                    SimpleAnswerInfoBean answerInfoBean = answerInfoBeans.get(0);
                    List<SimpleAnswerUrlBean> answers = answerInfoBean.getAnswers();
                    if (null != answers && answers.size() > 0) {
                        final SimpleAnswerUrlBean answerUrlBean = answers.get(answers.size() - 1);

                        /**
                         * ToDo: 是否适用于adapter刷新机制，防止错位
                         * */
                        ivStudentAnswer.setTag(R.id.recycler_view_image_tag_key, position);

                        // The tag set just above records which adapter position this load belongs
                        // to, and the callback reads it back.
                        SmartGlideUtil.getInstance().loadImageList(answerUrlBean.getAnswer(), ivStudentAnswer, new ILoadResultObserver() {
                            @Override
                            public void onLoadSuccess(Bitmap bitmap, Object... objects) {
                                // If the row was rebound while the image loaded, the tag now holds
                                // a newer position, so this older result does not draw its strokes
                                // over the other student's answer.
                                if (position == (int) ivStudentAnswer.getTag(R.id.recycler_view_image_tag_key)) {
                                    // The width is read once the image has loaded so the strokes
                                    // can be scaled to the size actually drawn.
                                    int imageViewWidth = ivStudentAnswer.getWidth();
                                    HLog.d(TAG, "onLoadSuccess: width=" + imageViewWidth);
                                    //拿到老师回复笔记
                                    String teaReplyStrokes = SimpleCommonUtils.readOnlineFileContent(answerUrlBean.getReply(), answerUrlBean.getDownloadReply());
                                    // A null result or a zero width or height clears the overlay
                                    // instead of dividing by zero for the scale.
                                    int[] widthAndHeight = SimpleHandWritingViewHelper.getWidthAndHeight2(teaReplyStrokes);
                                    if (widthAndHeight == null) {
                                        handwritingReply.restoreToImage("");
                                    } else {
                                        if (widthAndHeight[0] == 0 || widthAndHeight[1] == 0) {
                                            handwritingReply.restoreToImage("");
                                        } else {
                                            // The scale is view width over stroke-canvas width;
                                            // for example a 300 px view and a 600 px canvas give
                                            // 0.5.
                                            float scaleWidthSize = imageViewWidth * 1.0f / widthAndHeight[0];
                                            HLog.d(TAG, "teaReplyStrokes: scaleWidthSize=" + scaleWidthSize);
                                            handwritingReply.setStrokesScaleOffset(scaleWidthSize);
                                            handwritingReply.restoreToImage(teaReplyStrokes);
                                        }
                                    }

                                }
                            }

                            @Override
                            public void onLoadFailed(String s) {

                            }
                        });
                    }
                }
            } else {
                keyboardAnswer.setVisibility(View.VISIBLE);
                handWritingFrameLayout.setVisibility(View.GONE);

                // Every text answer of every entry is appended with a trailing newline, and
                // entries with a null list are skipped; two answers "A" and "B" give "A\nB\n".
                StringBuilder answer = new StringBuilder();
                if (answerInfoBeans != null && answerInfoBeans.size() > 0) {
                    for (SimpleAnswerInfoBean answerInfoBean : answerInfoBeans) {
                        List<SimpleAnswerUrlBean> answers = answerInfoBean.getAnswers();
                        if (answers == null) {
                            continue;
                        }
                        for (SimpleAnswerUrlBean answerUrlBean : answers) {
                            answer.append(answerUrlBean.getTextAnswer())
                                    .append("\n");
                        }
                    }
                }
                keyboardAnswer.setText(answer.toString());
            }
        }
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        // A null holder goes straight to the base class without any view cleanup.
        if (null == holder) {
            super.onViewRecycled(holder);
            return;
        }

        // Any exception while clearing is printed and swallowed, so super.onViewRecycled below
        // still runs.
        try {
            ImageView ivStudentAnswer = holder.getView(R.id.iv_item_stu_handwriting_answer);
            if (ivStudentAnswer != null) {
                // Cancels the Glide request tied to this view so a late load cannot land on a
                // recycled row, then shows the placeholder.
                Glide.with(ivStudentAnswer).clear(ivStudentAnswer);
                ivStudentAnswer.setImageResource(R.drawable.item_image_loading);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onViewRecycled(holder);
    }

    /**
     * Opening only sets the flag and does not refresh the list, so rows pick it up when they are
     * next bound. Closing sets every score to -1 and redraws the whole list.
     */
    public void setScoreIsOpen(boolean open) {
        mScoreIsOpen = open;
        if (!open) {
            List<SimpleStuAnswersBean> beanList = getData();
            for (SimpleStuAnswersBean bean : beanList) {
                bean.setFinalScore(-1);
            }
            notifyDataSetChanged();
        }
    }
}
