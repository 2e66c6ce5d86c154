/*
 * Binds each TeaStudentTopicAnswerInfo row into a ChoiceSynArrangeView. convert fixes the row
 * height, then passes the item's option count, entities, set answers, correctness and topic index,
 * together with the adapter's type and isSetAnswerState, to the view's chained setters before
 * calling create. A click listener copies the view's selected index list back into the item, and
 * for type 1 it also updates the clicked entity's isAnswer. Both adapter settings apply to every
 * row.
 */
package com.xh.tea.choice.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.business_module.db.SelectionEntity;
import com.xh.common.widget.ChoiceSynArrangeView;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;

import java.util.List;

public class TeaSynStudentTopicAnswerAdapter extends BaseQuickAdapter<TeaStudentTopicAnswerInfo, BaseViewHolder> {

    /**
     * Passed to setSelectionClickble in convert, so it decides whether the options in every row
     * react to clicks.
     */
    private boolean isSetAnswerState = false; // true-设置答案状态，false-非设置答案状态
    private int type = 1;  // 0：设置答案 1:学生测验 2：学生作业 3：学生复习 4考试

    public TeaSynStudentTopicAnswerAdapter(@Nullable List<TeaStudentTopicAnswerInfo> data) {
        super(R.layout.choice_syn_student_topic_check_item, data);
    }

    /**
     * Changes the mode and rebinds all rows through notifyDataSetChanged. setType does no rebind,
     * so a type change needs a later refresh or must be set before data is shown.
     */
    public TeaSynStudentTopicAnswerAdapter setSetAnswerState(boolean setAnswerState) {
        isSetAnswerState = setAnswerState;
        notifyDataSetChanged();
        return this;
    }

    public TeaSynStudentTopicAnswerAdapter setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeaStudentTopicAnswerInfo item) {

        LinearLayout choiceContentLayout = helper.getView(R.id.choice_item_ll);
        ViewGroup.LayoutParams layoutParams = choiceContentLayout.getLayoutParams();
        // Row height is forced to the converted value of 100, whatever the layout declares.
        layoutParams.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(100);
        choiceContentLayout.setLayoutParams(layoutParams);

        ChoiceSynArrangeView choiceSynArrangeTopicView = helper.getView(R.id.choice_student_topic_check_item_view);

        // style 1 为单选，其余为多选
        int contentType = item.getStyle() ==1? 3: 4;
        choiceSynArrangeTopicView.setChoiceNum(item.getTopicSelectionNum())
                                .setType(type)
                                .setContentType(contentType)
                                .setSelectionClickble(isSetAnswerState)
                                .setSelectionList(item.getSelectionEntityList())
                                .setCreate(false)
                                .setSetAnswerDone(item.getIsCorrectAnswer())
                                .setSelectedIndexList(item.getSetAnswerList())
                                .setIsCorrect(item.getCorrectState())
                                .setIndexTv(item.getTopicIndex())
                                .create();

        choiceSynArrangeTopicView.setClickListener(new ChoiceSynArrangeView.SelectionClickListener() {
            @Override
            public void onClick(int selectionNum, boolean isSelected, int clickIndex) {
                // Only type 1 writes the click into the entity: 1 when the option becomes selected
                // and 0 when it is cleared. For example, clickIndex 2 with isSelected true sets
                // entity 2 to 1.
                if (type == 1) {
                    item.getSelectionEntityList().get(clickIndex).setIsAnswer(isSelected == true ? 1 : 0);
                }
                 // For every type, the item's set-answer list is replaced with the view's current
                 // selection, so a rebind redraws what was clicked.
                 item.setSetAnswerList(choiceSynArrangeTopicView.getSelectedIndexList());
            }
            @Override
            public void onClick(List<Integer> selectedIndexList, int topicIndex) {
            }
        });

    }

}
