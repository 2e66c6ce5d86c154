/*
 * Binds fill-in-the-blank answer rows into multi-column list cells for a checking screen, one of
 * four layouts per item type. convert sizes each cell's views to fixed dp values chosen by the
 * column count. It then fills the question number and answer text, and shows or hides the accuracy
 * and answer-count labels. Which labels appear depends on mType and two flags set by the caller.
 * Once the listener is set, convert also counts bind calls and fires the load-done callback after
 * as many binds as the data has items.
 */
package com.xh.tea.completion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.CompletionContentEntity;
import com.xh.business_module.synchronous.manager.OnLoadAdapterDataDoneListener;
import com.xh.comm.weiget.MixedTextViewGroup;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.List;

/**
 * Each item's type must be one of the COLUMN_ constants, because convert resolves its layout and
 * widths from that value.
 */
public class CompletionSynCheckAdapter extends BaseMultiItemQuickAdapter<CompletionContentEntity, BaseViewHolder> {
    /**
     * A value of 1 enables the full mode, with an empty-answer placeholder and the statistics
     * labels; any other value shows only the raw content in the dark color.
     */
    private int mType = 1;
    private boolean isSetCorrectAnswer = false;
    private boolean isSetAnswerState = false;
    private boolean mIsSynState = false;
    private OnLoadAdapterDataDoneListener mLoadDataDoneListener;
    /**
     * Counts convert calls since the last callback; it is reset only when the listener fires.
     */
    private int count = 0;
    private Context mContext;
    /**
     * Holds the width chosen for the most recently bound item's column type, so getWidth reflects
     * the last bind rather than any particular row.
     */
    private int width;

    /**
     * Registers one layout per column count, so an item's type selects both the cell layout and
     * the widths set in convert.
     */
    public CompletionSynCheckAdapter(List<CompletionContentEntity> data, Context context) {
        super(data);
        this.mContext = context;
        addItemType(COLUMN_ONE, R.layout.completion_syn_topic_view_item_one_layout);
        addItemType(COLUMN_TWO, R.layout.completion_syn_topic_view_item_two_layout);
        addItemType(COLUMN_THREE, R.layout.completion_syn_topic_view_item_three_layout);
        addItemType(COLUMN_FOUR, R.layout.completion_syn_topic_view_item_four_layout);
    }

    public void setType(int type) {
        this.mType = type;
    }

    public static final int COLUMN_ONE = 1;
    public static final int COLUMN_TWO = 2;
    public static final int COLUMN_THREE = 3;
    public static final int COLUMN_FOUR = 4;

    public int getWidth() {
        return width;
    }

    /**
     * Unlike setSetAnswerState, this does not refresh the list, so the caller must trigger a
     * rebind for the change to show.
     */
    public void setSetCorrectAnswer(boolean isSetCorrectAnswer) {
        this.isSetCorrectAnswer = isSetCorrectAnswer;
    }

    /**
     * The flag changes which labels convert shows, so all rows are rebound at once.
     */
    public void setSetAnswerState(boolean isSetAnswerState) {
        this.isSetAnswerState = isSetAnswerState;
        notifyDataSetChanged();
    }

    /**
     * Turns on bind counting; before this call convert never touches count or the listener.
     */
    public void setLoadDataDoneListener(OnLoadAdapterDataDoneListener listener) {
        mIsSynState = true;
        this.mLoadDataDoneListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, CompletionContentEntity item) {
        // Holds the item's view type (a COLUMN_ constant), not its adapter position.
        int position = holder.getItemViewType();
        // There is no default branch, so a type outside 1 to 4 keeps whatever width the previous
        // bind stored.
        switch (position) {
            case COLUMN_ONE:
                width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(680) ;
                break;
            case COLUMN_TWO:
                width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(317);
                break;
            case COLUMN_THREE:
                width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(196);
                break;
            case COLUMN_FOUR:
                width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(136);
                break;

        }

        // The layout params are set on every bind, because the holder's views may come from a
        // recycled row of the same type.
        RelativeLayout topicItemLayout = holder.getView(R.id.completion_topic_item_rl);
        ViewGroup.LayoutParams layoutParams = topicItemLayout.getLayoutParams();
        layoutParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(90);
        topicItemLayout.setPadding(0,0,0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(8));
        topicItemLayout.setLayoutParams(layoutParams);

        //题号
        AdaptationTextView completionTopicIndexTv = holder.getView(R.id.completion_topic_index_tv);

        RelativeLayout.LayoutParams mConIndexLayoutParams = (RelativeLayout.LayoutParams) completionTopicIndexTv.getLayoutParams();
        mConIndexLayoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(30);
        mConIndexLayoutParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(50);
        mConIndexLayoutParams.setMargins(0, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(4), 0, 0);
        completionTopicIndexTv.setLayoutParams(mConIndexLayoutParams);
        completionTopicIndexTv.setPadding(0,0,0,0);
        completionTopicIndexTv.setLineSpacing(0,(float) (1));
        completionTopicIndexTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

            //答案/选项
        RelativeLayout answerRl = holder.getView(R.id.answer_rl);
        // These widths are close to the values stored in width but not equal for two and three
        // columns (332 vs 317, 206 vs 196).
        RelativeLayout.LayoutParams answerRlLayoutParams = (RelativeLayout.LayoutParams) answerRl.getLayoutParams();
        switch (position) {
            case COLUMN_ONE:
                answerRlLayoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(680);
                break;
            case COLUMN_TWO:
                answerRlLayoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(332);
                break;
            case COLUMN_THREE:
                answerRlLayoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(206);
                break;
            case COLUMN_FOUR:
                answerRlLayoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(136);
                break;
        }

        answerRl.setPadding((int) TextViewAdaptationUtil.dpSpToPxForcePrecision(2),0,0,0);
        answerRl.setLayoutParams(answerRlLayoutParams);

        AdaptationTextView answerInputTv = holder.getView(R.id.completion_answer_input_tv);

        RelativeLayout.LayoutParams mAnswerInputTvLayoutParams = (RelativeLayout.LayoutParams) answerInputTv.getLayoutParams();
        mAnswerInputTvLayoutParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(60);
        answerInputTv.setLayoutParams(mAnswerInputTvLayoutParams);
        answerInputTv.setPadding(0,0,0,0);
        answerInputTv.setLineSpacing(0,1f);
        answerInputTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);


            //下划线
        View answerUnderLine = holder.getView(R.id.completion_answer_under_line_tv);
        RelativeLayout.LayoutParams mUnderLineTvLayoutParams = (RelativeLayout.LayoutParams) answerUnderLine.getLayoutParams();
        mUnderLineTvLayoutParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(1);
        mUnderLineTvLayoutParams.bottomMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(2);

        MixedTextViewGroup submitNumTv = holder.getView(R.id.completion_submit_num_tv);
        submitNumTv.setTextColor(Utils.getColor(R.color.color_999999));
        MixedTextViewGroup correctNumTv = holder.getView(R.id.completion_correct_num_tv);
        correctNumTv.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));


        // For example, index 3 is shown as "3.".
        completionTopicIndexTv.setText(item.getIndex() + ".");
        if (mType == 1) {
            // An empty or null content shows a placeholder string in the light C4C4C4 color
            // instead of an empty cell.
            if (TextUtils.isEmpty(item.getContent())) {
                answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
                answerInputTv.setText("无答案");
            } else {
                answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                answerInputTv.setText(item.getContent());
            }

            // The answer-state flag takes priority, so the accuracy label stays hidden even when
            // isSetCorrectAnswer is true.
            if (isSetAnswerState) {
                submitNumTv.setVisibility(View.INVISIBLE);
            } else {
                if (isSetCorrectAnswer) {
                    submitNumTv.setVisibility(View.VISIBLE);
                    // The accuracy value is joined with a percent sign before formatting, for
                    // example 75 becomes "75%".
                    String correctRatioTxt = String.valueOf(item.getAccuracy() + "%");

                    submitNumTv.setText(R.string.choice_stu_choice_percent, correctRatioTxt);
                } else {
                    submitNumTv.setVisibility(View.INVISIBLE);
                }
            }

            // The count label appears only for two or more; a count of 0 or 1 leaves it hidden.
            int correctNum = item.getAnswerCount();
            if (correctNum > 1) {
                correctNumTv.setVisibility(View.VISIBLE);
                correctNumTv.setText(R.string.choice_stu_choice_percent, String.valueOf(correctNum));
            } else {
                correctNumTv.setVisibility(View.INVISIBLE);
            }
        } else {
            // Content is shown as is, without the empty-answer placeholder.
            answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
            answerInputTv.setText(item.getContent());
            submitNumTv.setVisibility(View.INVISIBLE);
        }
        // notify the listener once every item has been bound
        if (mIsSynState) {
            // Each convert call counts once, so rebinding a row while scrolling also advances the
            // counter; after data.size() binds the counter resets and onLoadDone fires.
            count++;
            if (count >= mData.size()) {
                // With a null listener the counter is not reset and keeps growing past the data
                // size.
                if (mLoadDataDoneListener != null) {
                    count = 0;
                    mLoadDataDoneListener.onLoadDone();
                }
            }
        }
    }
}
