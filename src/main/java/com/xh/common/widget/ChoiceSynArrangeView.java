/*
 * Renders one numbered choice question as a row: a number label, a container of option views, a
 * "no answer" label and a right/wrong icon. Callers configure it through chained setters (number,
 * mode, content style, option count, option entities, selected ids, correctness) and then call
 * create(). create() rebuilds the row from that state, so setters called afterwards have no effect
 * until create() runs again. Each option view is styled first by mContentType (round ABCD or
 * rectangular custom), then by mType (teacher or student, creating or checking). Each option is
 * tagged with an id of question number times ten plus its child index. Clicking an option toggles
 * it in the shared selected-id list and reports it to the listener.
 */
package com.xh.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.R;
import com.xh.business_module.customview.CustomTextView;
import com.xh.business_module.db.SelectionEntity;
import com.xh.comm.weiget.MixedTextViewGroup;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.adaptation.AdaptationTextView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChoiceSynArrangeView extends LinearLayout {
    public static final int TYPE_CREATE_ABCD = 1;//主观题选择创建ABCD
    public static final int TYPE_CREATE_CUSTOM = 2;//主观题选择自定义创建
    public static final int TYPE_CHECK_ABCD = 3;//学生客观题被布置后，学生根据老师主观题以及老师设置的ABCD进行答题
    public static final int TYPE_CHECK_CUSTOM = 4;//学生客观题被布置后，学生根据老师自定义的选项进行答题
    /**
     * Only the three-argument onClick is invoked from this class.
     */
    private SelectionClickListener mClickListener;//选择题点击监听
    private Context mContext;
    private CustomTextView mIndexTv;//题目编号
    private LinearLayout mChoiceContainer;//选择项的容器
    /**
     * Indexed by option position; in custom mode the array and its views outlive a single create()
     * call.
     */
    private LinearLayout[] mSelectionViews;//全部的选择项VIEW
    private LayoutInflater mInflater;
    /**
     * Set by setIndexTv and used as the tens part of every option id, so it must be set before
     * create().
     */
    private int mChoiceIndex;//选择题的ID

    private AdaptationTextView mNoAnswerTv;
    /**
     * The three header params are kept as fields so initChoiceView can resize the number label,
     * judge icon and no-answer label to match the option height.
     */
    private LinearLayout.LayoutParams mLayoutParams1;
    private LinearLayout.LayoutParams mLayoutParams2;
    private LinearLayout.LayoutParams mLayoutParams3;
    private ImageView mStudentJudgeIv;

    /**
     * Decides visibility, initial selection and clickability in setTeaOrStuType and setTopicType;
     * it is independent of mContentType, which picks the visual style.
     */
    public int mType = TYPE_CREATE_ABCD;//控件的类型
    /**
     * Returned by getSelectionList; the option-building code in this class never reads it.
     */
    private List<String> mCreateSelectionList = new ArrayList<>();//选择题的内容集合

    /**
     * type_abcd ：1
     * type_custom : 2
     */
    private int mContentType;//选择题的内容类型

    /**
     * Zero makes create() return without touching the existing option views.
     */
    private int mChoiceNum;//选择项的数量

    private boolean mSelectionClickble;//选择题是否可以被点击

    private boolean isSetAnswerDone;//点击提交生成答案

    private boolean mIsCreate;// true为选择创建，false为自定义创建

    /**
     * Holds option ids (question number * 10 + child index), not positions. The list is shared by
     * reference with the caller through the setter and getter, and clicks mutate it in place.
     */
    private List<Integer> mSelectedIndexList = new ArrayList<>();//默认选中项索引集合

    /**
     * 0:错，1:对
     */
    private int mIsCorrect = -1;//老师端-1：无用，学生端，-1老师还未对学生作答预览.1:对，0错。

    /**
     * Required for content types TYPE_CHECK_ABCD and TYPE_CHECK_CUSTOM, which call get(i) for
     * every option, so it needs at least mChoiceNum entries.
     */
    private List<SelectionEntity> selectionList;

    public interface SelectionClickListener {
        void onClick(int i, boolean isClick, int position);

        void onClick(List<Integer> multiSelectionIndexList, int position);
    }

    public ChoiceSynArrangeView(Context context) {
        this(context, null);
    }

    public ChoiceSynArrangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Inflates the row layout into this view once, looks up the header views and sizes them to 56
     * by 56 scaled units. The inflater is built from Utils.getContext() rather than the
     * constructor's context.
     */
    private void init() {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(Utils.getContext());
        }
        if (inflate == null) {
            long t1 = System.currentTimeMillis();
            inflate = mInflater.inflate(R.layout.choice_syn_arrange_view_layout, this);
            long t2 = System.currentTimeMillis();
            XHLog.d("wwz", "ChoiceArrangeView inflate  单个耗时: " + (t2 - t1));
        }
        mIndexTv = (CustomTextView) findViewById(R.id.choice_arrange_text_index_tv);
        mChoiceContainer = (LinearLayout) findViewById(R.id.choice_arrange_choice_select_ll);
        mNoAnswerTv = (AdaptationTextView) findViewById(R.id.choice_no_correct_answer_tv);
        mStudentJudgeIv = (ImageView) findViewById(R.id.choice_student_judge_index_iv);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mChoiceContainer.getLayoutParams();
        // Converts an 8-unit gap through the adaptation utility so the option container sits to
        // the right of the number label.
        layoutParams.leftMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(8);
        mChoiceContainer.setLayoutParams(layoutParams);
        mLayoutParams1 = (LinearLayout.LayoutParams) mIndexTv.getLayoutParams();
        mLayoutParams1.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        mLayoutParams1.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        mIndexTv.setLayoutParams(mLayoutParams1);
        mLayoutParams2 = (LinearLayout.LayoutParams) mStudentJudgeIv.getLayoutParams();
        mLayoutParams2.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        mLayoutParams2.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        mStudentJudgeIv.setLayoutParams(mLayoutParams2);
        mLayoutParams3 = (LinearLayout.LayoutParams) mNoAnswerTv.getLayoutParams();
        mLayoutParams3.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        mLayoutParams3.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
        mNoAnswerTv.setLayoutParams(mLayoutParams3);
        mNoAnswerTv.setPadding(0,0,0,0);
        mNoAnswerTv.setLineSpacing(0,1);
        // Size 18 in dip units, so the text does not follow the user's font-scale setting the way
        // sp would.
        mNoAnswerTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
    }

    public void setClickListener(SelectionClickListener listener) {
        mClickListener = listener;
    }

    public List<Integer> getSelectedIndexList() {
        return mSelectedIndexList;
    }

    public List<String> getSelectionList() {
        return mCreateSelectionList;
    }

    /**
     * Formats the number with a trailing dot (5 gives "5."). It also stores the number used for
     * option ids, so it must run before create().
     */
    public ChoiceSynArrangeView setIndexTv(int index) {
        mChoiceIndex = index;
        mIndexTv.setText(String.format(Locale.getDefault(), "%d.", index));
        return this;
    }

    public ChoiceSynArrangeView setType(int type) {
        mType = type;
        return this;
    }

    public ChoiceSynArrangeView setCreateSelectionList(List<String> list) {
        mCreateSelectionList = list;
        return this;
    }

    public ChoiceSynArrangeView setContentType(int contentType) {
        mContentType = contentType;
        return this;
    }

    public ChoiceSynArrangeView setChoiceNum(int choiceNum) {
        mChoiceNum = choiceNum;
        return this;
    }

    public ChoiceSynArrangeView setSelectionClickble(boolean selectionClickble) {
        mSelectionClickble = selectionClickble;
        return this;
    }

    public ChoiceSynArrangeView setSetAnswerDone(boolean setAnswerDone) {
        isSetAnswerDone = setAnswerDone;
        return this;
    }

    public ChoiceSynArrangeView setCreate(boolean isCreate) {
        mIsCreate = isCreate;
        return this;
    }

    /**
     * A null argument is replaced with an empty list, so the click handler and the contains checks
     * never see null.
     */
    public ChoiceSynArrangeView setSelectedIndexList(List<Integer> selectedIndexList) {
        mSelectedIndexList = selectedIndexList;
        if (mSelectedIndexList == null) {
            mSelectedIndexList = new ArrayList<>();
        }
        return this;
    }

    public ChoiceSynArrangeView setIsCorrect(int isCorrect) {
        mIsCorrect = isCorrect;
        return this;
    }

    public ChoiceSynArrangeView setSelectionList(List<SelectionEntity> selectionList) {
        this.selectionList = selectionList;
        return this;
    }


    /**
     * Holds the inflated root so init() does not inflate twice. Its initializer runs after super()
     * and before init() is called.
     */
    private View inflate = null;

    /**
     * With zero options this returns before removeAllViews, so any options from an earlier
     * create() stay on screen.
     */
    public void create() {
        if (mChoiceNum == 0) {
            return;
        }
        initChoiceSelection();
    }

    /**
     * 初始化选择项
     */
    private void initChoiceSelection() {
        // Clearing the container first matters because reused option views are added again below,
        // and addView rejects a view that still has a parent.
        mChoiceContainer.removeAllViews();
        // Create mode always builds a fresh array, so every option view is inflated again. Custom
        // mode keeps the array across create() calls so existing option views are reused. If
        // mChoiceNum grows between calls, a new array of the larger size is built.
        if (mIsCreate) {//是否为选择创建,选择创建无需View复用，否则会出现外观问题
            mSelectionViews = null;
            mSelectionViews = new LinearLayout[mChoiceNum];
        } else {
            if (mSelectionViews == null || mSelectionViews.length < mChoiceNum) {//自定义创建前提(自定义创建需要屏幕键盘弹出收缩复用View)
                mSelectionViews = new LinearLayout[mChoiceNum];
            }
        }
        // In custom mode a reused array longer than mChoiceNum keeps its extra views, but only the
        // first mChoiceNum are configured and added.
        for (int i = 0; i < mChoiceNum; i++) {
            initChoiceView(i);
        }
    }

    /**
     * @param i 创建第i个(对应R.layout.choice_syn_arrange_single_selection_layout)
     */
    private void initChoiceView(final int i) {
        // Inflated with a null root, so the layout's own root params are dropped; that is why
        // explicit params are set on every option further down.
        if (mSelectionViews[i] == null) {
            mSelectionViews[i] = (LinearLayout) mInflater.inflate(R.layout.choice_syn_arrange_single_selection_layout, null);
        }
        AdaptationTextView tv = (AdaptationTextView) mSelectionViews[i].findViewById(R.id.choice_single_selection_tv);

        MixedTextViewGroup percentTv = (MixedTextViewGroup) mSelectionViews[i].findViewById(R.id.choice_single_selection_percent_tv);
        percentTv.setTextColor(Utils.getColor(R.color.color_AAAAAA));
        // Position-based id, e.g. question 3, second option (i = 1) gives 31. The check cases
        // below overwrite it with the entity's child index.
        int selectionIndex = mChoiceIndex * 10 + (i + 1);
        mSelectionViews[i].setTag(R.id.tag_answer_index_id, selectionIndex);//设置学生作答答案ID

        String content = "";
        LinearLayout.LayoutParams params = null;
        // Every option is 90 scaled units tall with wrapped width; the switch below only adjusts
        // the right margin.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(90));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only TYPE_CHECK_ABCD and TYPE_CHECK_CUSTOM have cases. For any other content type,
        // content stays empty, the tag keeps its position-based id, and setTopicType is skipped
        // below, so the option stays non-clickable.
        switch (mContentType) {
            case TYPE_CHECK_ABCD:
                // Only the first option resizes the header views, to 56 by 56 so they line up with
                // the round 56-unit options.
                if (i == 0) {
                    mLayoutParams1.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mLayoutParams1.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mIndexTv.setLayoutParams(mLayoutParams1);
                    mLayoutParams3.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mLayoutParams3.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mNoAnswerTv.setLayoutParams(mLayoutParams3);
                    mLayoutParams2.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mLayoutParams2.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mStudentJudgeIv.setLayoutParams(mLayoutParams2);
                }
                // With four options, the first three get 36 units on the right and the last gets
                // 20, e.g. margins 36, 36, 36, 20.
                params.rightMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(i == (mChoiceNum - 1) ? 20 : 36);
                layoutParams1.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                layoutParams1.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                tv.setLayoutParams(layoutParams1);
                tv.setBackgroundResource(R.drawable.choice_check_selection_abcd_bg_circle_selector);
                tv.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_withe_selector));

                SelectionEntity selectionEntity2 = selectionList.get(i);
                content = selectionEntity2.getOption();
                // The child index comes from the entity, e.g. question 3 with child index 2 gives
                // 32. The value is read straight back from the tag as index2 and used for the
                // selection lookups.
                int selectionIndex2 = mChoiceIndex * 10 + selectionEntity2.getChildIndex();
                mSelectionViews[i].setTag(R.id.tag_answer_index_id, selectionIndex2);//设置学生作答答案ID
                int index2 = (int) mSelectionViews[i].getTag(R.id.tag_answer_index_id);
                setTeaOrStuType(percentTv, selectionEntity2, i, index2);
                //如果已经检查过答案
                if ((mType == TYPE_CHECK_CUSTOM || (mType == TYPE_CREATE_CUSTOM && !mSelectionClickble)) && isSetAnswerDone) {
                    studentCheckAnswer(i, tv, index2, selectionEntity2);
                }
                break;
            case TYPE_CHECK_CUSTOM: // 自定义创建选择题
                // Custom options are 42 units tall, so the header views are resized to 56 by 42 to
                // match.
                if (i == 0) {
                    mLayoutParams1.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mLayoutParams1.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(42);
                    mIndexTv.setLayoutParams(mLayoutParams1);
                    mLayoutParams3.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mLayoutParams3.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(42);
                    mNoAnswerTv.setLayoutParams(mLayoutParams3);
                    mLayoutParams2.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(56);
                    mLayoutParams2.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(42);
                    mStudentJudgeIv.setLayoutParams(mLayoutParams2);
                }
                params.rightMargin = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(8);
                layoutParams1.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(100);
                layoutParams1.height = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(42);
                // These padding values are raw pixels, unlike the scaled sizes around them.
                tv.setPadding(8, 5, 8, 5);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                tv.setLayoutParams(layoutParams1);
                tv.setBackgroundResource(R.drawable.choice_check_selection_custom_bg_rectangle_selector);
                tv.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_withe_selector));

                SelectionEntity selectionEntity = selectionList.get(i);
                content = selectionEntity.getOption();
                // Same id rule as the ABCD case: question number * 10 + the entity's child index.
                int selectionIndex3 = mChoiceIndex * 10 + selectionEntity.getChildIndex();
                mSelectionViews[i].setTag(R.id.tag_answer_index_id, selectionIndex3);//设置学生作答答案ID
                int index3 = (int) mSelectionViews[i].getTag(R.id.tag_answer_index_id);
                setTeaOrStuType(percentTv, selectionEntity, i, index3);
                //如果已经检查过答案
                if ((mType == TYPE_CHECK_CUSTOM || (mType == TYPE_CREATE_CUSTOM && !mSelectionClickble)) && isSetAnswerDone) {
                    studentCheckAnswer(i, tv, index3, selectionEntity);
                }

                break;
        }
        // Applied after the switch, so both content styles share the 90-unit height and differ
        // only in right margin.
        mSelectionViews[i].setLayoutParams(params);

        tv.setText(content);
        tv.setGravity(Gravity.CENTER);
        mChoiceContainer.addView(mSelectionViews[i]);

        // View.setOnClickListener marks the view clickable, which is why the clickable state is
        // reset right after this block. The handler toggles the selected state and the option's id
        // in mSelectedIndexList, then reports the id, the new state and the position.
        mSelectionViews[i].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = !mSelectionViews[i].isSelected();
                mSelectionViews[i].setSelected(isSelected);
                int selectionId = (int) mSelectionViews[i].getTag(R.id.tag_answer_index_id);
                // Removal goes through indexOf and remove(int), because passing the int id
                // straight to remove would treat it as a position rather than an element.
                if (mSelectedIndexList.contains(selectionId)) {
                    int indexOf = mSelectedIndexList.indexOf(selectionId);
                    mSelectedIndexList.remove(indexOf);
                } else {
                    mSelectedIndexList.add(selectionId);
                }
                if (mClickListener != null) {
                    mClickListener.onClick(selectionId, mSelectionViews[i].isSelected(), i);
                }
            }
        });
        // Every option is made non-clickable first; setTopicType then sets the clickable state
        // for its type.
        mSelectionViews[i].setClickable(false);
        // Clickability and text colour are only decided by setTopicType for the two check content
        // types; options of other content types stay non-clickable.
        if ((mContentType != TYPE_CREATE_ABCD) && (mContentType != TYPE_CREATE_CUSTOM)) {
            setTopicType(i, tv);
        }
        // This runs once per option, but it only touches the shared judge icon, so every pass sets
        // the same state.
        if ((mType == TYPE_CHECK_CUSTOM || (mType == TYPE_CREATE_CUSTOM && !mSelectionClickble)) && isSetAnswerDone) {
            judgeRightOrError();
        }
    }

    /**
     * 设置题目类型 create 1 .create 2 .check 1 .check 2
     *
     * @param i
     * @param tv
     */
    private void setTopicType(int i, TextView tv) {
        // Clickable state follows mType. Teacher create modes use mSelectionClickble,
        // TYPE_CHECK_ABCD is always clickable and TYPE_CHECK_CUSTOM never is. When creating is
        // locked, the colour switches to the grey-capable selector.
        switch (mType) {
            case TYPE_CREATE_ABCD: //选择创建
                mSelectionViews[i].setClickable(mSelectionClickble);//选择创建，可以被点击
                tv.setTextColor(getResources().getColorStateList((!mSelectionClickble && isSetAnswerDone) ?
                        R.color.choice_arrange_text_color_withe_and_999999_selector
                        : R.color.choice_arrange_text_color_withe_selector));
                break;
            case TYPE_CREATE_CUSTOM:
                mSelectionViews[i].setClickable(mSelectionClickble);//自定义创建，可以被点击
                tv.setTextColor(getResources().getColorStateList(
                        mSelectionClickble ? R.color.choice_arrange_text_color_withe_selector
                                : R.color.choice_arrange_text_color_withe_and_999999_selector));
                break;
            case TYPE_CHECK_ABCD: //选择检查
                tv.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_withe_selector));
                mSelectionViews[i].setClickable(true);
                break;
            case TYPE_CHECK_CUSTOM:
                tv.setTextColor(getResources().getColorStateList(R.color.choice_arrange_text_color_withe_and_999999_selector));
                mSelectionViews[i].setClickable(false);
                break;
        }
    }

    /**
     * At its only call site isSetAnswerDone is already true, so a known result shows the icon. Any
     * value other than 1 (including 0) picks the wrong icon, and -1 hides the icon while keeping
     * its space.
     */
    private void judgeRightOrError() {
        //老师端无效果
        if (mIsCorrect == -1) {
            mStudentJudgeIv.setVisibility(View.INVISIBLE);
        } else {//0:错，1:对
            mStudentJudgeIv.setVisibility(isSetAnswerDone ? View.VISIBLE : View.GONE);
            mStudentJudgeIv.setImageResource(
                    (mIsCorrect == 1) ? R.drawable.choice_right_icon : R.drawable.choice_wrong_icon);
        }
    }

    /**
     * Sets the header visibility and the option's initial selected state from the entity and the
     * shared id list. This also resets reused custom-mode views whose selection was changed by
     * earlier clicks.
     */
    private void setTeaOrStuType(MixedTextViewGroup percentTv, SelectionEntity selectionEntity, int i, int index) {
        switch (mType) {
            case TYPE_CREATE_ABCD:
                mStudentJudgeIv.setVisibility(View.GONE);
                mNoAnswerTv.setVisibility(isSetAnswerDone ? View.GONE : View.VISIBLE);
                percentTv.setVisibility(View.VISIBLE);
                percentTv.setText(R.string.choice_stu_choice_percent, "" + selectionEntity.getSelectCount());
                // Teacher view: an option starts selected if the entity marks it as a correct
                // answer or its id is already in the selected list; the percent label shows the
                // entity's select count.
                if ((selectionEntity.getIsAnswer() == 1) || mSelectedIndexList.contains(index)) {//老师检查答案
                    mSelectionViews[i].setSelected(true);//默认选择不可修改
                } else {
                    mSelectionViews[i].setSelected(false);//默认选择不可修改
                }
                break;
            case TYPE_CREATE_CUSTOM:
                mStudentJudgeIv.setVisibility(View.GONE);
                percentTv.setVisibility(View.INVISIBLE);
                mNoAnswerTv.setVisibility(View.GONE);
                // Teacher custom view ignores the entity flags and only uses the selected-id list.
                if (mSelectedIndexList.contains(index)) {//老师检查默认选择
                    mSelectionViews[i].setSelected(true);//默认选择不可修改
                } else {
                    mSelectionViews[i].setSelected(false);//默认选择不可修改
                }
                break;
            case TYPE_CHECK_ABCD:
                percentTv.setVisibility(View.INVISIBLE);
                mStudentJudgeIv.setVisibility(View.GONE);
                mNoAnswerTv.setVisibility(View.GONE);
                mStudentJudgeIv.setVisibility(View.GONE);
                // Student view: selected if the entity records the student's choice or the id is
                // in the selected list.
                if ((selectionEntity.getIsChoose() == 1) || mSelectedIndexList.contains(index)) {//学生检查答案
                    mSelectionViews[i].setSelected(true);
                } else {
                    mSelectionViews[i].setSelected(false);//默认选择不可修改
                }
                break;
            case TYPE_CHECK_CUSTOM:
                percentTv.setVisibility(View.VISIBLE);
                mNoAnswerTv.setVisibility(View.GONE);
                // This overwrites the field set by setSelectionClickble, and it stays false for
                // later create() calls until the setter is called again.
                mSelectionClickble = false;
                percentTv.setVisibility(View.VISIBLE);
                percentTv.setText(R.string.choice_stu_choice_percent, "" + selectionEntity.getSelectCount());
                if ((selectionEntity.getIsChoose() == 1) || mSelectedIndexList.contains(index)) {//学生检查答案
                    mSelectionViews[i].setSelected(true);
                } else {
                    mSelectionViews[i].setSelected(false);//默认选择不可修改
                }
                break;
        }
    }

    /**
     * 学生端确认答案处理
     *
     * @param i
     * @param tv
     * @param index
     * @param selectionEntity
     */
    private void studentCheckAnswer(int i, TextView tv, int index, SelectionEntity selectionEntity) {
        // Repeats the caller's condition, so it does nothing if called in any other state.
        // Selection here means the entity's choice flag or the id in the shared list.
        if ((mType == TYPE_CHECK_CUSTOM || (mType == TYPE_CREATE_CUSTOM && !mSelectionClickble)) && isSetAnswerDone) {
            boolean selected = (selectionEntity.getIsChoose() == 1) || mSelectedIndexList.contains(index);
            int isAnswer = selectionEntity.getIsAnswer();
            // Correctness still unknown (-1): show the normal selector background and mark the
            // option by the student's choice only.
            if (mIsCorrect == -1) {
                tv.setBackgroundResource((mContentType == TYPE_CHECK_ABCD) ?
                        R.drawable.choice_check_selection_abcd_bg_circle_selector
                        : R.drawable.choice_check_selection_custom_bg_rectangle_selector);
                mSelectionViews[i].setSelected(selected);
            } else {
                boolean right = (isAnswer == 1);
                // Hint case, e.g. mIsCorrect 0, option marked as an answer, student did not pick
                // it: it gets the "right" background and keeps the selected state set earlier.
                if (mIsCorrect == 0 && right && !selected) { //提示答案正确答案，此处属于提示
                    tv.setBackgroundResource((mContentType == TYPE_CHECK_ABCD) ?
                            R.drawable.choice_check_selection_abcd_bg_right
                            : R.drawable.choice_check_selection_custom_bg);
                } else if (right && selected) {
                    tv.setBackgroundResource((mContentType == TYPE_CHECK_ABCD) ?
                            R.drawable.choice_check_selection_abcd_bg_circle_selector
                            : R.drawable.choice_check_selection_custom_bg_rectangle_selector);
                    mSelectionViews[i].setSelected(true);
                } else if (!right && selected) { //学生选择错误答案
                    tv.setBackgroundResource((mContentType == TYPE_CHECK_ABCD) ?
                            R.mipmap.choice_student_wrong_bg
                            : R.mipmap.choice_student_wrong_cunstom_bg);
                } else if (right) {
                    tv.setBackgroundResource((mContentType == TYPE_CHECK_ABCD) ?
                            R.drawable.choice_check_selection_abcd_bg_circle_selector
                            : R.drawable.choice_check_selection_custom_bg_rectangle_selector);
                    mSelectionViews[i].setSelected(false);
                } else {
                    tv.setBackgroundResource((mContentType == TYPE_CHECK_ABCD) ?
                            R.drawable.choice_check_selection_abcd_bg_circle_selector
                            : R.drawable.choice_check_selection_custom_bg_rectangle_selector);
                    mSelectionViews[i].setSelected(false);
                }
            }
        }
    }
}
