/*
 * Binds each true/false question row from a TeaStudentTopicAnswerInfo into a two-button layout.
 * convert first resizes the child views through TextViewAdaptationUtil. It then packs each of the
 * item's two selections into topicIndex*10+childIndex and uses the first selection's option to
 * decide which button gets the right or wrong selector. After that it sets selection, backgrounds
 * and the result icon from type and isSetAnswerState. The two click listeners keep the buttons
 * mutually exclusive and write each click into the SelectionEntity isAnswer values and into the
 * item's set-answer list. The closing block sets clickability and the final images, so it has to
 * run after the listeners are attached.
 */
package com.xh.tea.choice.adapter;

import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.customview.CustomTextView;
import com.xh.business_module.db.SelectionEntity;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.List;

public class TeaSynStudentTopicAnswerJudgeAdapter extends BaseQuickAdapter<TeaStudentTopicAnswerInfo, BaseViewHolder> {

    /**
     * Read in convert. When true, both buttons are clickable with enabled selectors, and for type
     * 2 the selection comes from the set-answer list alone.
     */
    private boolean isSetAnswerState = false; // true-设置答案状态，false-非设置答案状态
    /**
     * Chooses the switch branch in convert. Only 1 and 2 have branches; any other value skips all
     * visibility, selection and background setup.
     */
    private int type = 1;  // 0：设置答案 1:学生测验 2：学生作业 3：学生复习 4考试

    public TeaSynStudentTopicAnswerJudgeAdapter(@Nullable List<TeaStudentTopicAnswerInfo> data) {
        super(R.layout.choice_arrange_single_selection_judge_layout_test, data);
    }

    public TeaSynStudentTopicAnswerJudgeAdapter setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Changes the mode and rebinds every row at once through notifyDataSetChanged.
     */
    public void setSetAnswerState(boolean setAnswerState) {
        isSetAnswerState = setAnswerState;
        notifyDataSetChanged();
    }

    /**
     * Changes the mode without a rebind and returns this for chaining, so it suits setup before
     * data is bound. Once rows are shown, setSetAnswerState is the call that redraws them.
     */
    public TeaSynStudentTopicAnswerJudgeAdapter setSetAnswer(boolean setAnswerState) {
        isSetAnswerState = setAnswerState;
        return this;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeaStudentTopicAnswerInfo item) {

        // Each sizing block below reads the view's current LayoutParams, overwrites size or
        // margins with converted values, and reassigns the params so the new size is applied.
        RelativeLayout judge_content_rl = helper.getView(R.id.judge_content_rl);
        ViewGroup.LayoutParams layoutParams = judge_content_rl.getLayoutParams();
        layoutParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(90);
        judge_content_rl.setLayoutParams(layoutParams);

        ImageView choice_single_selection_abcd_index = helper.getView(R.id.choice_student_judge_index_iv);
        // The cast requires this view's parent in the layout to be a RelativeLayout; any other
        // parent throws ClassCastException. The LinearLayout casts further down have the same
        // requirement for their parents.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) choice_single_selection_abcd_index.getLayoutParams();
        layoutParams1.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        layoutParams1.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        choice_single_selection_abcd_index.setLayoutParams(layoutParams1);

        CustomTextView choice_judge_index_tv = helper.getView(R.id.choice_judge_index_tv);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) choice_judge_index_tv.getLayoutParams();
        int abcd_tv_margin_left = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(4);
        layoutParams2.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        layoutParams2.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        layoutParams2.setMargins(abcd_tv_margin_left, 0, 0, 0);
        choice_judge_index_tv.setLayoutParams(layoutParams2);
        // The label reads, for example, "7." for topicIndex 7.
        helper.setText(R.id.choice_judge_index_tv, item.getTopicIndex() + ".");

        RelativeLayout judge_right_rl = helper.getView(R.id.judge_right_rl);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) judge_right_rl.getLayoutParams();
        layoutParams3.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        layoutParams3.leftMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(20);
        layoutParams3.rightMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        judge_right_rl.setLayoutParams(layoutParams3);

        RelativeLayout judge_wrong_rl = helper.getView(R.id.judge_wrong_rl);
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) judge_wrong_rl.getLayoutParams();
        layoutParams4.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        layoutParams4.rightMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(23);
        judge_wrong_rl.setLayoutParams(layoutParams4);

        final ImageView choice_single_selection_judge_right_iv = helper.getView(R.id.choice_single_selection_judge_right_iv);
        RelativeLayout.LayoutParams choice_single_selection_judge_right_iv_layoutParams = (RelativeLayout.LayoutParams) choice_single_selection_judge_right_iv.getLayoutParams();
        choice_single_selection_judge_right_iv_layoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        choice_single_selection_judge_right_iv_layoutParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        choice_single_selection_judge_right_iv.setLayoutParams(choice_single_selection_judge_right_iv_layoutParams);

        final ImageView choice_single_selection_judge_wrong_iv = helper.getView(R.id.choice_single_selection_judge_wrong_iv);
        RelativeLayout.LayoutParams choice_single_selection_judge_wrong_iv_layoutParams = (RelativeLayout.LayoutParams) choice_single_selection_judge_wrong_iv.getLayoutParams();
        choice_single_selection_judge_wrong_iv_layoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        choice_single_selection_judge_wrong_iv_layoutParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        choice_single_selection_judge_wrong_iv.setLayoutParams(choice_single_selection_judge_wrong_iv_layoutParams);

        final AdaptationTextView choice_single_selection_percent_right_tv = helper.getView(R.id.choice_single_selection_percent_right_tv);
        RelativeLayout.LayoutParams right_percent_layout_params = (RelativeLayout.LayoutParams) choice_single_selection_percent_right_tv.getLayoutParams();
        // This top margin of 4 is in raw pixels and does not go through the dp conversion used for
        // the other sizes.
        right_percent_layout_params.setMargins(0, 4, 0, 0);
        choice_single_selection_percent_right_tv.setPadding(0, 0, 0, 0);
        choice_single_selection_percent_right_tv.setLineSpacing(0f, 1f);
        choice_single_selection_percent_right_tv.setLayoutParams(right_percent_layout_params);

        final AdaptationTextView choice_single_selection_percent_wrong_tv = helper.getView(R.id.choice_single_selection_percent_wrong_tv);
        RelativeLayout.LayoutParams wrong_percent_layout_params = (RelativeLayout.LayoutParams) choice_single_selection_percent_wrong_tv.getLayoutParams();
        wrong_percent_layout_params.setMargins(0, 4, 0, 0);
        choice_single_selection_percent_wrong_tv.setPadding(0, 0, 0, 0);
        choice_single_selection_percent_wrong_tv.setLineSpacing(0f, 1f);
        choice_single_selection_percent_wrong_tv.setLayoutParams(wrong_percent_layout_params);

        // 未做标记
        final AdaptationTextView choice_judge_set_no_answer_tv = helper.getView(R.id.choice_judge_set_no_answer_tv);
        RelativeLayout.LayoutParams choice_judge_set_no_answer_tv_layoutParams = (RelativeLayout.LayoutParams) choice_judge_set_no_answer_tv.getLayoutParams();
        choice_judge_set_no_answer_tv_layoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        choice_judge_set_no_answer_tv_layoutParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        choice_judge_set_no_answer_tv.setLayoutParams(choice_judge_set_no_answer_tv_layoutParams);
        choice_judge_set_no_answer_tv.setPadding(0, 0, 0, 0);
        choice_judge_set_no_answer_tv.setLineSpacing(0f, 1f);
        choice_judge_set_no_answer_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        // The list needs at least two entries, or get throws IndexOutOfBoundsException. Entry 0
        // drives the first button (right_iv) and entry 1 the second (wrong_iv); further entries
        // are ignored.
        final List<SelectionEntity> selectionEntityList = item.getSelectionEntityList();
        final SelectionEntity selectionEntity_1 =  selectionEntityList.get(0);
        final SelectionEntity selectionEntity_2 =  selectionEntityList.get(1);
        // Packs topic and option into one int so a single answer list can hold both. For example,
        // topicIndex 3 with childIndex 1 gives 31, and with childIndex 2 gives 32. The values stay
        // distinct across topics only while childIndex is between 0 and 9. The same value is
        // stored as a view tag.
        final int selectionIndex1 = item.getTopicIndex() * 10 + selectionEntity_1.getChildIndex();
        choice_single_selection_judge_right_iv.setTag(R.id.tag_answer_index_id, selectionIndex1);
        final int selectionIndex2 = item.getTopicIndex() * 10 + selectionEntity_2.getChildIndex();
        choice_single_selection_judge_wrong_iv.setTag(R.id.tag_answer_index_id, selectionIndex2);

        // If the first selection's option is "r", the first button shows the right selector and
        // the second the wrong one. Any other value, including null, swaps them. The closing block
        // of convert repeats this choice and may replace these images with disabled variants.
        String selectionOption = selectionEntity_1.getOption();
        if ("r".equals(selectionOption)){
            choice_single_selection_judge_right_iv.setImageResource(R.drawable.choice_selection_judge_right_selector);
            choice_single_selection_judge_wrong_iv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
        }else {
            choice_single_selection_judge_right_iv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
            choice_single_selection_judge_wrong_iv.setImageResource(R.drawable.choice_selection_judge_right_selector);
        }

        //是否已选
        boolean isAnswer_1 = selectionEntity_1.getIsAnswer() == 1;
        boolean isAnswer_2 = selectionEntity_2.getIsAnswer() == 1;
        boolean isCorrectAnswer = item.getIsCorrectAnswer();
        //已选答案集合
        final List<Integer> selectedQuestionIndexList = item.getSetAnswerList();
        switch (type) {
            // Shows the per-option counts from getSelectCount and hides the result icon.
            case 1:      //学生测试
                choice_single_selection_abcd_index.setVisibility(View.GONE);
                choice_single_selection_percent_wrong_tv.setVisibility(View.VISIBLE);
                choice_single_selection_percent_right_tv.setVisibility(View.VISIBLE);

                choice_single_selection_percent_right_tv.setText(selectionEntity_1.getSelectCount()+"");
                choice_single_selection_percent_wrong_tv.setVisibility(View.VISIBLE);
                choice_single_selection_percent_wrong_tv.setText(selectionEntity_2.getSelectCount()+"");

                // The no-answer marker is visible only while getIsCorrectAnswer is false.
                choice_judge_set_no_answer_tv.setVisibility(item.getIsCorrectAnswer() ? View.GONE : View.VISIBLE);
                // A button counts as chosen if its entity has isAnswer 1 or its packed index is in
                // the list. The first selection wins when both match, so at most one button ends
                // up selected.
                if (isAnswer_1 || selectedQuestionIndexList.contains(selectionIndex1)) {
                    choice_single_selection_judge_right_iv.setSelected(true);
                    choice_single_selection_judge_wrong_iv.setSelected(false);
                } else if (isAnswer_2 || selectedQuestionIndexList.contains(selectionIndex2)) {
                    choice_single_selection_judge_right_iv.setSelected(false);
                    choice_single_selection_judge_wrong_iv.setSelected(true);
                } else {
                    choice_single_selection_judge_right_iv.setSelected(false);
                    choice_single_selection_judge_wrong_iv.setSelected(false);
                }
                break;
            // Type 2 hides the counts and the no-answer marker in both modes.
            case 2:   //学生作业
                choice_judge_set_no_answer_tv.setVisibility(View.GONE);
                choice_single_selection_percent_right_tv.setVisibility(View.GONE);
                choice_single_selection_percent_wrong_tv.setVisibility(View.GONE);
                // In answering mode, selection depends only on the packed indexes in the list;
                // isAnswer and isChoose are ignored.
                if(isSetAnswerState){  //做题状态
                    choice_single_selection_abcd_index.setVisibility(View.GONE);
                    choice_single_selection_judge_right_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    choice_single_selection_judge_wrong_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                    if (selectedQuestionIndexList.contains(selectionIndex1)) {
                        choice_single_selection_judge_right_iv.setSelected(true);
                        choice_single_selection_judge_wrong_iv.setSelected(false);
                    } else if (selectedQuestionIndexList.contains(selectionIndex2)) {
                        choice_single_selection_judge_right_iv.setSelected(false);
                        choice_single_selection_judge_wrong_iv.setSelected(true);
                    } else {
                        choice_single_selection_judge_right_iv.setSelected(false);
                        choice_single_selection_judge_wrong_iv.setSelected(false);
                    }
                }else {
                    //批改结果，老师查看
                    //显示对错状态，对的话，显示之前的选择内容
                    //错的话，正确选项和之前的选择内容都需显示
                    if (isCorrectAnswer) {
                        if (selectionEntity_1.getIsAnswer() == -1) {
                            choice_single_selection_abcd_index.setVisibility(View.INVISIBLE);
                        } else if (isAnswer_1 && selectionEntity_1.getIsChoose() == 1 || isAnswer_2 && selectionEntity_2.getIsChoose() == 1) {
                            // 判断练习结果，是否答对
                            choice_single_selection_abcd_index.setVisibility(View.VISIBLE);
                            choice_single_selection_abcd_index.setImageResource(R.drawable.choice_right_icon);
                        } else {
                            choice_single_selection_abcd_index.setVisibility(View.VISIBLE);
                            choice_single_selection_abcd_index.setImageResource(R.drawable.choice_wrong_icon);
                        }
                        // The key is on the first button. A correct pick keeps plain circle
                        // backgrounds. A wrong pick puts bg_right on the key button and
                        // choice_student_wrong_bg on the picked one. With no pick, only the key
                        // button gets bg_right and neither button is selected.
                        if (isAnswer_1) {//是否已选A
                            // isChoose选此选项
                            if (selectionEntity_1.getIsChoose() == 1) {
                                //选中，正确
                                choice_single_selection_judge_right_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                choice_single_selection_judge_wrong_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                choice_single_selection_judge_right_iv.setSelected(true);
                                choice_single_selection_judge_wrong_iv.setSelected(false);
                            } else if (selectionEntity_2.getIsChoose() == 1) {
                                //答案A，实际选择B
                                choice_single_selection_judge_right_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                choice_single_selection_judge_wrong_iv.setBackgroundResource(R.mipmap.choice_student_wrong_bg);
                                choice_single_selection_judge_right_iv.setSelected(false);
                                choice_single_selection_judge_wrong_iv.setSelected(true);
                            } else {
                                // 答案A，啥都没选
                                choice_single_selection_judge_right_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                choice_single_selection_judge_wrong_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                choice_single_selection_judge_right_iv.setSelected(false);
                                choice_single_selection_judge_wrong_iv.setSelected(false);
                            }
                        } else if (isAnswer_2) {//是否已选B
                            // isChoose选此选项
                            if (selectionEntity_2.getIsChoose() == 1) {
                                choice_single_selection_judge_right_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                choice_single_selection_judge_wrong_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                choice_single_selection_judge_right_iv.setSelected(false);
                                choice_single_selection_judge_wrong_iv.setSelected(true);
                            } else if (selectionEntity_1.getIsChoose() == 1) {
                                //答案B，实际选择A
                                choice_single_selection_judge_right_iv.setBackgroundResource(R.mipmap.choice_student_wrong_bg);
                                choice_single_selection_judge_wrong_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                choice_single_selection_judge_right_iv.setSelected(true);
                                choice_single_selection_judge_wrong_iv.setSelected(false);
                            } else {
                                choice_single_selection_judge_right_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                                choice_single_selection_judge_wrong_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_right);
                                choice_single_selection_judge_right_iv.setSelected(false);
                                choice_single_selection_judge_wrong_iv.setSelected(false);
                            }
                        } else {
                            choice_single_selection_judge_right_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                            choice_single_selection_judge_wrong_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                            if (selectionEntity_1.getIsChoose() == 1) {
                                choice_single_selection_judge_right_iv.setSelected(true);
                                choice_single_selection_judge_wrong_iv.setSelected(false);
                            } else if (selectionEntity_2.getIsChoose() == 1) {
                                choice_single_selection_judge_right_iv.setSelected(false);
                                choice_single_selection_judge_wrong_iv.setSelected(true);
                            } else {
                                choice_single_selection_judge_right_iv.setSelected(false);
                                choice_single_selection_judge_wrong_iv.setSelected(false);
                            }
                        }
                    }else {
                        // Unmarked result: the icon is hidden, and the selection comes from
                        // isChoose or the list, with the first selection winning when both match.
                        choice_single_selection_abcd_index.setVisibility(View.GONE);
                        choice_single_selection_judge_right_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                        choice_single_selection_judge_wrong_iv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                        if (selectionEntity_1.getIsChoose() == 1 || selectedQuestionIndexList.contains(selectionIndex1)) {
                            choice_single_selection_judge_right_iv.setSelected(true);
                            choice_single_selection_judge_wrong_iv.setSelected(false);
                        } else if (selectionEntity_2.getIsChoose() == 1 || selectedQuestionIndexList.contains(selectionIndex2)) {
                            choice_single_selection_judge_right_iv.setSelected(false);
                            choice_single_selection_judge_wrong_iv.setSelected(true);
                        } else {
                            choice_single_selection_judge_right_iv.setSelected(false);
                            choice_single_selection_judge_wrong_iv.setSelected(false);
                        }
                        choice_single_selection_abcd_index.setVisibility(View.GONE);
                    }
                }
                 break;
            // Other type values leave selection, backgrounds, icon and counts untouched here; only
            // the closing block still sets images and clickability.
            default:
                break;
        }

        // Aliases used by both listeners: iv1 is the first button (right_iv) and iv2 the second
        // (wrong_iv).
        final ImageView finalChoice_single_selection_judge_wrong_iv1 = choice_single_selection_judge_right_iv;
        final ImageView finalChoice_single_selection_judge_wrong_iv2 = choice_single_selection_judge_wrong_iv;
        // Toggles the first button and always clears the second, so at most one is selected.
        // Selecting sets entity 1's isAnswer to 1 and entity 2's to 0. Deselecting sets entity 1's
        // to 0 and leaves entity 2's as it was. For example, for topic 3 with 32 in the list,
        // selecting this button adds 31 and removes 32.
        choice_single_selection_judge_right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalChoice_single_selection_judge_wrong_iv1.setSelected(!finalChoice_single_selection_judge_wrong_iv1.isSelected()); // 点击选中效果
                finalChoice_single_selection_judge_wrong_iv2.setSelected(false); // 点击选中效果
                boolean isClickSelect_1 = finalChoice_single_selection_judge_wrong_iv1.isSelected();// 是否选中此项
                selectionEntity_1.setIsAnswer( isClickSelect_1 ? 1: 0);
                selectionEntity_2.setIsAnswer( isClickSelect_1 ? 0 : selectionEntity_2.getIsAnswer());
                //记录题目答案
                if(isClickSelect_1){
                    if (!selectedQuestionIndexList.contains(selectionIndex1)){
                        selectedQuestionIndexList.add(selectionIndex1);
                    }
                    if (selectedQuestionIndexList.contains(selectionIndex2)){
                        // The code removes by position found through indexOf, because
                        // List<Integer>.remove with an int argument removes by position. Passing
                        // the packed value directly would remove whatever element sits at position
                        // 32, for example, or throw.
                        int index = selectedQuestionIndexList.indexOf(selectionIndex2);
                        if(index >= 0) selectedQuestionIndexList.remove(index);
                    }
                }else{
                    // Deselecting removes only this button's packed index from the list.
                    int index1 = selectedQuestionIndexList.indexOf(selectionIndex1);
                    if(index1 >= 0) selectedQuestionIndexList.remove(index1);
                }
            }
        });

        // Mirrors the first listener with the two selections swapped: selecting adds
        // selectionIndex2 and removes selectionIndex1, and deselecting removes only
        // selectionIndex2.
        choice_single_selection_judge_wrong_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalChoice_single_selection_judge_wrong_iv1.setSelected(false);
                finalChoice_single_selection_judge_wrong_iv2.setSelected(!finalChoice_single_selection_judge_wrong_iv2.isSelected()); // 点击选中效果
                boolean isClickSelect_2 = finalChoice_single_selection_judge_wrong_iv2.isSelected();// 是否选中此项
                selectionEntity_2.setIsAnswer( isClickSelect_2 ? 1: 0);
                selectionEntity_1.setIsAnswer( isClickSelect_2 ? 0 : selectionEntity_1.getIsAnswer());
                //记录题目答案
                if(isClickSelect_2){
                    if (!selectedQuestionIndexList.contains(selectionIndex2)){
                        selectedQuestionIndexList.add(selectionIndex2);
                    }
                    if (selectedQuestionIndexList.contains(selectionIndex1)){
                        int index = selectedQuestionIndexList.indexOf(selectionIndex1);
                        if(index >= 0) selectedQuestionIndexList.remove(index);
                    }
                }else{
                    int index1 = selectedQuestionIndexList.indexOf(selectionIndex2);
                    if(index1 >= 0) selectedQuestionIndexList.remove(index1);
                }
            }
        });
        // In Android, setOnClickListener makes a view clickable. These setClickable calls
        // therefore set the final state, and they must stay after the listeners, or read-only rows
        // would still take clicks.
        if (isSetAnswerState){
            choice_single_selection_judge_right_iv.setClickable(true);
            choice_single_selection_judge_wrong_iv.setClickable(true);
            if ("r".equals(selectionOption)){
                choice_single_selection_judge_right_iv.setImageResource(R.drawable.choice_selection_judge_right_selector);
                choice_single_selection_judge_wrong_iv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
            }else {
                choice_single_selection_judge_right_iv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                choice_single_selection_judge_wrong_iv.setImageResource(R.drawable.choice_selection_judge_right_selector);
            }
        }else {
            choice_single_selection_judge_wrong_iv.setClickable(false);
            choice_single_selection_judge_right_iv.setClickable(false);
            // Read-only type 1 rows with getIsCorrectAnswer false keep the enabled selectors.
            // Every other read-only row gets the un_enable variants, placed by the same "r" rule.
            if (1 == type && !isCorrectAnswer){
                if ("r".equals(selectionOption)){
                    choice_single_selection_judge_right_iv.setImageResource(R.drawable.choice_selection_judge_right_selector);
                    choice_single_selection_judge_wrong_iv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                }else {
                    choice_single_selection_judge_right_iv.setImageResource(R.drawable.choice_selection_judge_wrong_selector);
                    choice_single_selection_judge_wrong_iv.setImageResource(R.drawable.choice_selection_judge_right_selector);
                }
            }else {
                if ("r".equals(selectionOption)){
                    choice_single_selection_judge_right_iv.setImageResource(R.drawable.choice_selection_judge_right_un_enable_selector);
                    choice_single_selection_judge_wrong_iv.setImageResource(R.drawable.choice_selection_judge_wrong_un_enable_selector);
                }else {
                    choice_single_selection_judge_right_iv.setImageResource(R.drawable.choice_selection_judge_wrong_un_enable_selector);
                    choice_single_selection_judge_wrong_iv.setImageResource(R.drawable.choice_selection_judge_right_un_enable_selector);
                }
            }
        }
    }
}
