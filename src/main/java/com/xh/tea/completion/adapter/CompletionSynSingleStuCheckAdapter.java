/*
 * Binds one student's fill-in-the-blank answers into multi-column list cells, picking one of four
 * layouts by item type. convert first sizes the cell's views from fixed dp values and dimension
 * resources chosen by the column count. It then shows the answer text, colored by correctness,
 * together with an optional answer-count label. Two caller-set flags decide between an
 * answer-state view and a graded view. After the listener is set, convert counts bind calls and
 * fires the load-done callback once the count reaches the number of items.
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
import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.business_module.synchronous.manager.OnLoadAdapterDataDoneListener;
import com.xh.comm.weiget.MixedTextViewGroup;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.List;

/**
 * Each item's type must be a COLUMN_ constant, because the layout, widths and sizes all come from
 * that value.
 */
public class CompletionSynSingleStuCheckAdapter extends BaseMultiItemQuickAdapter<CompletionStuAnswerEntity, BaseViewHolder> {
  private boolean isSetCorrectAnswer = false;
  private boolean isSetAnswerState = false;
  /**
   * Holds the width computed for the last bound item's column type; getWidth returns this last
   * value.
   */
  int width;
  private boolean mIsSynState = false;
  private OnLoadAdapterDataDoneListener mLoadDataDoneListener;
  /**
   * Counts convert calls since the last load-done callback.
   */
  private int count = 0;

  public int getWidth() {
    return width;
  }

  public CompletionSynSingleStuCheckAdapter(List<CompletionStuAnswerEntity> data, Context context) {
    super(data);
    // mContext is not declared here, so it is the field inherited from the base adapter; convert
    // reads resources through it.
    this.mContext = context;
    addItemType(COLUMN_ONE, R.layout.completion_syn_topic_view_item_one_layout);
    addItemType(COLUMN_TWO, R.layout.completion_syn_topic_view_item_two_layout);
    addItemType(COLUMN_THREE, R.layout.completion_syn_topic_view_item_three_layout);
    addItemType(COLUMN_FOUR, R.layout.completion_syn_topic_view_item_four_layout);
  }

  public static final int COLUMN_ONE = 1;
  public static final int COLUMN_TWO = 2;
  public static final int COLUMN_THREE = 3;
  public static final int COLUMN_FOUR = 4;

  /**
   * Switching modes changes every row's text and colors, so the whole list is rebound.
   */
  public void setSetAnswerState(boolean isSetAnswerState) {
    this.isSetAnswerState = isSetAnswerState;
    notifyDataSetChanged();
  }

  /**
   * Enables bind counting in convert; without this call the listener is never invoked.
   */
  public void setLoadDataDoneListener(OnLoadAdapterDataDoneListener listener) {
    mIsSynState = true;
    this.mLoadDataDoneListener = listener;
  }

  /**
   * No refresh is triggered here, so the new value only affects rows bound afterwards.
   */
  public void setSetCorrectAnswer(boolean isSetCorrectAnswer) {
    this.isSetCorrectAnswer = isSetCorrectAnswer;
  }

  public boolean isSetCorrectAnswer() {
    return isSetCorrectAnswer;
  }

  @Override
  protected void convert(BaseViewHolder holder, CompletionStuAnswerEntity item) {
    // This is the item's view type, not its adapter position.
    int position = holder.getItemViewType();
    switch (position) {
      case COLUMN_ONE:
        // getDimension returns pixels as a float, which is truncated before 10 px is added; for
        // example 272.6 px gives 272 + 10 = 282.
        width =(int) mContext.getResources().getDimension(R.dimen.dp_680)+10;
        break;
      case COLUMN_TWO:
        width =(int) mContext.getResources().getDimension(R.dimen.dp_317)+10;
        break;
      case COLUMN_THREE:
        width =(int) mContext.getResources().getDimension(R.dimen.dp_196)+10;
        break;
      case COLUMN_FOUR:
        width =(int) mContext.getResources().getDimension(R.dimen.dp_136)+10;
        break;
      // Unknown types fall back to the four-column width, unlike the answer area switch below,
      // which leaves the width unchanged for them.
      default:
        width =(int) mContext.getResources().getDimension(R.dimen.dp_136)+10;
        break;
    }

    // Sizes are reapplied on every bind because recycled holders of the same type are reused.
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
    // The submit-count label is hidden for every row in this adapter.
    submitNumTv.setVisibility(View.INVISIBLE);
    MixedTextViewGroup correctNumTv = holder.getView(R.id.completion_correct_num_tv);
    correctNumTv.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));

    // For example, index 5 is shown as "5.".
    completionTopicIndexTv.setText(item.getIndex() + ".");
    // In answer-state mode the answer is shown without correctness coloring, and the count label
    // depends only on the count.
    if (isSetAnswerState) {
      if (TextUtils.isEmpty(item.getAnswer())) {
        answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
        answerInputTv.setText("无答案");
      } else {
        answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        answerInputTv.setText(item.getAnswer());
      }
      int correctNum = item.getAnswerCount();
      // For example, a count of 2 shows the label; 0 or 1 hides it.
      if (correctNum > 1) {
        correctNumTv.setVisibility(View.VISIBLE);
        correctNumTv.setText(R.string.choice_stu_choice_percent, String.valueOf(item.getAnswerCount()));
      } else {
        correctNumTv.setVisibility(View.INVISIBLE);
      }
    } else {
      // In graded mode an empty or null answer shows a different placeholder string, also in the
      // light C4C4C4 color.
      if (TextUtils.isEmpty(item.getAnswer())) {
        answerInputTv.setText("(空)");
        answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_C4C4C4));
      } else {
        answerInputTv.setText(item.getAnswer());
        // getIsRight of 0 marks the answer with the DB1212 color; any other value uses the normal
        // dark color.
        if (item.getIsRight() != 0) {
          answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        } else if (item.getIsRight() == 0) {
          answerInputTv.setTextColor(mContext.getResources().getColor(R.color.color_DB1212));
        }
      }
      int correctNum = item.getAnswerCount();
      // Both conditions are needed here: the correct-answer flag must be set and the count must be
      // at least 2.
      if (isSetCorrectAnswer&&correctNum > 1) {
        correctNumTv.setVisibility(View.VISIBLE);
        correctNumTv.setText(R.string.choice_stu_choice_percent, String.valueOf(item.getAnswerCount()));
      } else {
        correctNumTv.setVisibility(View.INVISIBLE);
      }
    }

    // notify the listener once every item has been bound
    if (mIsSynState) {
      // Rebinds during scrolling also increment the counter; once it reaches data.size() with a
      // listener set, it resets to 0 and onLoadDone fires.
      count++;
      if (count >= mData.size()) {
        if (mLoadDataDoneListener != null) {
          count = 0;
          mLoadDataDoneListener.onLoadDone();
        }
      }
    }
  }
}
