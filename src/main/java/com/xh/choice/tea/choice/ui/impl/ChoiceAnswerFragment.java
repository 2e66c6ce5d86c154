/*
 * Fetches a choice task's detail, groups the selections with user id 0 by question, and lists each
 * question with its options' counts and percents. Time, material and title updates go to the host
 * ChoiceCheckAnswerActivity. Option order switches between option index and descending percent.
 * The first setChangeAnswerState call lets taps build each question's right answers. The second
 * call posts those answers and, on success, reloads the detail. The shared state is mDetail,
 * mSortByPercent and mSetAnswerState.
 */
package com.xh.choice.tea.choice.ui.impl;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.choose_module.R;
import com.xh.common.base.BaseFragment;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.bean.responsebean.ChoiceTaskDetailBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class's answers of a choice task, a row per question with the count and share of every
 * option. In set-answer mode the teacher taps the right options; leaving it sends them.
 */
public class ChoiceAnswerFragment extends BaseFragment<Object, XhBasePresenter<Object>> {
    /**
     * Answer-sheet style for single choice. A tap on such a question replaces the set answer
     * instead of adding to it.
     */
    private static final int STYLE_SINGLE = 1;
    private String mTaskId;
    /**
     * False orders options by index, true by percent from high to low; changeSelectionOrder flips
     * it.
     */
    private boolean mSortByPercent;
    /**
     * True while taps edit the set answers. The click handlers and setChangeAnswerState read it.
     */
    private boolean mSetAnswerState;
    /**
     * Last loaded detail, null until the first success; the getters return 0 until then.
     */
    private ChoiceTaskDetailBean mDetail;
    private TopicAdapter mAdapter;

    /** The body of a task detail answer. */
    static class DetailResBean extends BaseResBean {
        ChoiceTaskDetailBean data;
    }

    /** The answers the teacher sets: per question the indexes of its right options. */
    static class SetAnswerReqBean {
        String taskId;
        /**
         * Keyed by question index, which starts at 1.
         */
        Map<Integer, List<Integer>> answers = new HashMap<>();
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_choice_answer;
    }

    @Override
    protected void getBundleData() {
        // With no arguments the id stays empty.
        mTaskId = getArguments() == null ? "" : getArguments().getString("taskId");
    }

    @Override
    public XhBasePresenter<Object> initPresenter() {
        // No presenter is used; this fragment sends its requests directly.
        return null;
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = generateFindViewById(R.id.choice_answer_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new TopicAdapter();
        recyclerView.setAdapter(mAdapter);
        // Loads only after mAdapter exists, because showDetail fills it.
        getTaskDetail();
    }

    public void getTaskDetail() {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/tea/choice/taskDetail?taskId=" + mTaskId, null, new BaseRequestCallBack<DetailResBean>() {
                    @Override
                    public void successCallBack(DetailResBean bean) {
                        // A 200 reply without data or an answer sheet is treated as a failure,
                        // because showDetail reads the sheet's count and style.
                        if (bean.getCode() != 200 || bean.data == null || bean.data.getAnswerSheet() == null) {
                            failedCallBack(bean.getCode(), bean.getMsg());
                            return;
                        }
                        showDetail(bean.data);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Only a toast is shown; the list keeps whatever it showed before.
                        ToastUtils.showShort("msg: " + msg + " code: " + code);
                    }
                });
    }

    private void showDetail(ChoiceTaskDetailBean detail) {
        // Stored before the activity check, so the getters still work if the fragment is detached.
        mDetail = detail;
        // Returns without building the list when there is no host activity.
        ChoiceCheckAnswerActivity activity = (ChoiceCheckAnswerActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.showTimeAndPoints(detail.getLimitTime(), 0);
        // The create time is passed as the start time and the end time as stuOfflineTime.
        activity.showTimeConsuming(detail.getCreateTime(), detail.getNowTime(), detail.isForceSubmitted(), detail.getEndTime());
        if (detail.getMaterial() != null) {
            activity.showMaterialInfo(detail.getMaterial());
        }
        Map<Integer, List<SelectionEntity>> byTopic = new HashMap<>();
        for (SelectionEntity selection : detail.getSelections()) {
            // The class's counts are kept under user 0.
            if (selection.getUserId() == 0) {
                List<SelectionEntity> options = byTopic.get(selection.getIndex());
                if (options == null) {
                    options = new ArrayList<>();
                    byTopic.put(selection.getIndex(), options);
                }
                options.add(selection);
            }
        }
        List<TeaStudentTopicAnswerInfo> topics = new ArrayList<>();
        // Questions run from 1 to the sheet's num, not from the selections. With num 3 and
        // selections only for 1 and 2, question 3 gets an empty option list. Selections whose
        // index lies outside 1..num are dropped.
        for (int i = 1; i <= detail.getAnswerSheet().getNum(); i++) {
            List<SelectionEntity> options = byTopic.containsKey(i) ? byTopic.get(i) : new ArrayList<>();
            // Sorted by option index first; sortOptions then applies the current order.
            Collections.sort(options, (a, b) -> Integer.compare(a.getChildIndex(), b.getChildIndex()));
            TeaStudentTopicAnswerInfo topic = new TeaStudentTopicAnswerInfo();
            topic.setTopicIndex(i);
            topic.setStyle(detail.getAnswerSheet().getStyle());
            topic.setTopicSelectionNum(options.size());
            topic.setSelectionEntityList(options);
            // Set when the sheet's isSetAnswer is 1.
            topic.setIsCorrectAnswer(detail.getAnswerSheet().getIsSetAnswer() == 1);
            topic.initAnswerList(true);
            topics.add(topic);
        }
        mAdapter.setNewData(topics);
        // Applies the current order, so a percent order chosen earlier also holds after a reload.
        sortOptions();
    }

    private void sortOptions() {
        for (TeaStudentTopicAnswerInfo topic : mAdapter.getData()) {
            // The percent comparator is reversed to give descending order, for example 60, 30, 10.
            // Collections.sort is stable, so ties keep their previous order, which after
            // showDetail is by index.
            Collections.sort(topic.getSelectionEntityList(), mSortByPercent
                    ? (a, b) -> Integer.compare(b.getPercent(), a.getPercent())
                    : (a, b) -> Integer.compare(a.getChildIndex(), b.getChildIndex()));
        }
        // Full refresh, because every row may have changed order.
        mAdapter.notifyDataSetChanged();
    }

    public boolean isSortByPercent() {
        return mSortByPercent;
    }

    public void changeSelectionOrder() {
        // Flips the order and re-sorts at once.
        mSortByPercent = !mSortByPercent;
        sortOptions();
    }

    public int getTotalStuCount() {
        return mDetail == null ? 0 : mDetail.getStudentCount();
    }

    public int getChoiceStyle() {
        return mDetail == null || mDetail.getAnswerSheet() == null ? 0 : mDetail.getAnswerSheet().getStyle();
    }

    public boolean isSetAnswerState() {
        return mSetAnswerState;
    }

    /**
     * Enters set-answer mode, or leaves it sending the chosen answers and reloading the task.
     */
    public void setChangeAnswerState() {
        ChoiceCheckAnswerActivity activity = (ChoiceCheckAnswerActivity) getActivity();
        // First call: only turns the mode on, retitles, and redraws the rows so taps take effect.
        // Nothing is sent.
        if (!mSetAnswerState) {
            mSetAnswerState = true;
            activity.setTitleData(getString(R.string.choice_set_answer_done), getString(R.string.choice_set_answer), true);
            mAdapter.notifyDataSetChanged();
            return;
        }
        SetAnswerReqBean reqBean = new SetAnswerReqBean();
        reqBean.taskId = mTaskId;
        // Every question's current list goes into the request, including empty ones.
        for (TeaStudentTopicAnswerInfo topic : mAdapter.getData()) {
            reqBean.answers.put(topic.getTopicIndex(), topic.getSetAnswerList());
        }
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, "/api/v1/tea/choice/answer", reqBean,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean bean) {
                        if (bean.getCode() != 200) {
                            failedCallBack(bean.getCode(), bean.getMsg());
                            return;
                        }
                        // The mode is cleared only on success; after a failure it stays on, so the
                        // answers can be sent again.
                        mSetAnswerState = false;
                        // getString needs an attached fragment, and the reply can arrive after the
                        // fragment has been removed.
                        if (isAdded()) {
                            activity.setTitleData(getString(R.string.choice_set_answer), getString(R.string.choice_answer_cal), false);
                            // Reloads so the list shows the answers as the server now holds them.
                            getTaskDetail();
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        ToastUtils.showShort("设置答案失败 msg: " + msg + " code: " + code);
                    }
                });
    }

    private class TopicAdapter extends BaseQuickAdapter<TeaStudentTopicAnswerInfo, BaseViewHolder> {
        TopicAdapter() {
            super(R.layout.item_choice_answer_topic, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, TeaStudentTopicAnswerInfo topic) {
            helper.setText(R.id.choice_topic_index_tv, topic.getTopicIndex() + ".");
            LinearLayout options = helper.getView(R.id.choice_topic_options_ll);
            // Row views are reused, so option views from the previous bind are cleared first.
            options.removeAllViews();
            for (SelectionEntity option : topic.getSelectionEntityList()) {
                TextView optionTv = (TextView) getLayoutInflater().inflate(R.layout.item_choice_answer_option, options, false);
                optionTv.setText(getString(R.string.choice_option_count, option.getOption(), option.getSelectCount(), option.getPercent()));
                // Options that are in the set answer list are drawn as selected.
                optionTv.setSelected(topic.getSetAnswerList().contains(option.getChildIndex()));
                optionTv.setOnClickListener(v -> {
                    // Taps do nothing outside set-answer mode.
                    if (!mSetAnswerState) {
                        return;
                    }
                    // Single choice starts from an empty list, so a tap replaces; multi choice
                    // starts from a copy. Multi with [1]: tapping 3 gives [1,3], then tapping 1
                    // gives [3]. Single with [1]: tapping 3 gives [3], tapping 1 gives [].
                    List<Integer> answers = new ArrayList<>(topic.getStyle() == STYLE_SINGLE ? new ArrayList<>() : topic.getSetAnswerList());
                    if (topic.getSetAnswerList().contains(option.getChildIndex())) {
                        // Integer.valueOf selects remove(Object), so the value is removed and not
                        // the element at that position.
                        answers.remove(Integer.valueOf(option.getChildIndex()));
                    } else {
                        answers.add(option.getChildIndex());
                    }
                    topic.setSetAnswerList(answers);
                    // Redraws only this question's row.
                    notifyItemChanged(helper.getAdapterPosition());
                });
                options.addView(optionTv);
            }
        }
    }
}
