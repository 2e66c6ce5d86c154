/*
 * Mirrors a teacher's choice-question answer chart on the student side. Socket events arrive
 * through onMsgEvent, are filtered by task id, and are dispatched on the bean's code. Each code
 * rebuilds some of the topic-number strip, the histogram and the grid of student names, and may
 * scroll that grid to match the teacher. A read-only handwriting overlay replays the teacher's
 * real-time, geometry and full-page strokes. When the view is built, the fragment tells the host
 * activity it is online and, after a 300 ms background delay, sends a type-116 socket message to
 * the teacher carrying the task and student ids.
 */
package com.xh.synchronous.ui.impl;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SocketSendStrokeBean;
import com.xh.business_module.synchronous.bean.SynStuFeedbackToTeaBean;
import com.xh.business_module.synchronous.bean.SynTransferDataBean;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.Utils;
import com.xh.common.widget.ExtRecycleView;
import com.xh.sync_module.R;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.synchronous.presenter.impl.SynStuChoiceChartAnswerPresenter;
import com.xh.synchronous.ui.ISynStuChoiceChartAnswerView;
import com.xh.tea.choice.adapter.ChartStudentAdapter;
import com.xh.tea.choice.widget.ChartView;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;

public class SynStuChoiceChartAnswerFragment extends BaseSynFragment<ISynStuChoiceChartAnswerView, SynStuChoiceChartAnswerPresenter> implements ISynStuChoiceChartAnswerView {

    /**
     * Layout threshold: up to 10 topic numbers fit in one horizontal row, and more use a 10-column
     * grid. The student name grid uses half of it, 5 columns.
     */
    private static final int MAX_COUNT = 10;
    private int mChoiceStyle;
    private String mTaskId;
    private SynTransferDataBean mTopicBasicInfo;
    private ExtRecycleView mTopicIndexRv;
    private TopicIndexAdapter mTopicIndexAdapter;
    private ExtRecycleView mStudentNameRv;
    private ChartStudentAdapter mStudentAdapter;
    private ChartView mHistoGram;
    /**
     * Holds the topic numbers 1..topicNum. showData rebuilds it and hands this same list instance
     * to each new adapter.
     */
    private List<Integer> mList = new ArrayList<>();
    private SyncHandWritingView mHandWritingView;

    @Override
    public int layoutId() {
        return R.layout.fragment_syn_stu_choice_chart_answer;
    }

    @Override
    public void initView() {
        // 标注视图
        mHandWritingView = generateFindViewById(R.id.syn_hand_writing_view);
        mTopicIndexRv = generateFindViewById(R.id.choice_chart_topic_index_rv);
        mStudentNameRv = generateFindViewById(R.id.choice_chart_student_rv);
        mHistoGram = generateFindViewById(R.id.choice_chart_view);
        // mChoiceStyle is read from the arguments in onCreate and stays 0 if the key is missing.
        mHistoGram.setChoiceStyle(mChoiceStyle);
        // 10 / 2 gives 5 columns. smoothMoveToPosition casts this layout manager to
        // GridLayoutManager, so it must stay a grid.
        mStudentNameRv.setLayoutManager(new GridLayoutManager(getContext(), MAX_COUNT / 2));
        // Starts empty until a code 5 event or a code 6 event with names arrives.
        mStudentAdapter = new ChartStudentAdapter(null);
        mStudentNameRv.setAdapter(mStudentAdapter);
        mTopicIndexRv.setSlide(false);
        mStudentNameRv.setSlide(false);
        // The student cannot draw; the overlay only shows strokes replayed from the teacher.
        mHandWritingView.setCanDraw(false);
        ((SynStuActivity) getActivity()).sendOnLineNotification();
        // Sleeps 300 ms off the UI thread and then reports the sync state in onResult. If
        // interrupted, it still returns and reports. The returned string is ignored.
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                try {
                    Thread.sleep(300);
                    return "";
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return "";
            }

            @Override
            protected void onResult(String lineId) {
                stuSendSynStateToTea(mTaskId);
            }
        }.execute();
    }

    /**
     * Builds a feedback bean from the task id, this student's id and the sync teacher id, all
     * taken from StudentClassRoomConfig. It wraps the bean as message type 116 and sends it to
     * that teacher.
     */
    public void stuSendSynStateToTea(String taskId) {
        int synTeaId = StudentClassRoomConfig.getInstance().getSynTeaId();
        SynStuFeedbackToTeaBean data = new SynStuFeedbackToTeaBean(taskId
                , StudentClassRoomConfig.getInstance().getStudentId()
                , synTeaId
        );
        SocketMessage message = SocketMessage.getInstance().setDataBean(data).setMessageType(116).setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, synTeaId);
    }

    @Override
    public SynStuChoiceChartAnswerPresenter initPresenter() {
        return new SynStuChoiceChartAnswerPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, which is why getBundleData is empty. Without a bundle, mTaskId
        // stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChoiceStyle = bundle.getInt("choice_topice_type");
            mTaskId = bundle.getString("taskId");
        }
    }

    @Override
    protected void getBundleData() {

    }

    @Override
    public void onMsgEvent(String action, Object o) {
        super.onMsgEvent(action, o);
        // All casts and task-id comparisons run inside this one try. A payload of the wrong type
        // or a null id is printed and the event is dropped.
        try {
            if ("action_socket_choice_chart_topic_info".equals(action)) {
                SynTransferDataBean dataBean = (SynTransferDataBean) o;
                if (dataBean.getTaskId().equals(mTaskId)) {
                    receiveSynData(dataBean);
                }
            } else if ("action_socket_choice_chart_topic_index_or_selection_index".equals(action)) {
                SynTransferDataBean dataBean = (SynTransferDataBean) o;
                if (dataBean.getTaskId().equals(mTaskId)) {
                    receiveSynData(dataBean);
                }
            } else if ("action_syn_channel_action".equals(action)) {
                RestoreStokesBean bean = (RestoreStokesBean) o;
                // Real-time strokes are replayed without checking the task id, unlike geometry
                // strokes below.
                RestoreStrokesManager.getInstance().restoreRealTimeStrokes(bean.getStokes(), mHandWritingView);
            } else if ("action_socket_tea_send_geometry_stokes".equals(action)) {
                SocketSendStrokeBean bean = (SocketSendStrokeBean) o;
                String taskId = bean.getTaskId();
                if (mTaskId.equals(taskId)) {
                    RestoreStrokesManager.getInstance().restoreGeometryStrokes(mHandWritingView, bean.getStrokes());
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean channelPageInfoBean) {
        super.restorePageAnswerInfo(channelPageInfoBean);
        // Replays every saved stroke from the page info onto the overlay when the page is
        // restored.
        RestoreStrokesManager.getInstance().restoreTotalStrokes(mHandWritingView, channelPageInfoBean.getS());
    }

    /**
     * Code 3 builds the strip and chart. Code 2 scrolls the names, then applies the full state.
     * Code 4 selects a topic, swaps the chart data and clears the names. Code 5 highlights a bar
     * and shows its names. Code 6 applies the full state. Any other code is ignored.
     */
    private void receiveSynData(SynTransferDataBean bean) {
        switch (bean.getCode()) {
            case 3:
                int topicNum = bean.getTopicNum();
                showData(topicNum);
                List<SelectionEntity> entity = bean.getChoiceEntityList();
                initChart(entity);
                break;
            case 2:
                int index = bean.getIndex();
                HLog.d("123", "学生端同步中收到的索引: " + index);
                int offset = bean.getOffset();
                // This scrolls before setData; setData scrolls again only when the bean carries
                // names, and it uses getPosition rather than getIndex.
                smoothMoveToPosition(mStudentNameRv, index, offset);
                setData(bean);
                break;
            case 4:
                int topicIndex = bean.getIndex();
                List<SelectionEntity> entities = bean.getChoiceEntityList();
                setTopicIndex(topicIndex);
                initChart(entities);
                // Passing null empties the name grid.
                showStuName(null);
                break;
            case 5:
                int pos = bean.getChoiceChartSelectionIndex();
                List<String> names = bean.getStuNameList();
                setSelectedChart(pos);
                showStuName(names);
                break;
            case 6:
                setData(bean);
                break;
        }
    }


    /**
     * Shows topic numbers and marks the one equal to selectedIndex. Items are 1-based, so the
     * default of 1 highlights the first topic.
     */
    public class TopicIndexAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        private int selectedIndex = 1;

        public TopicIndexAdapter(List<Integer> data) {
            super(R.layout.choice_chart_topic_adapter_item_layout, data);
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            TextView entity = helper.getView(R.id.choice_chart_index_item_tv);
            // Cells are display-only; the teacher drives selection.
            entity.setClickable(false);
            String topicIndex = String.valueOf(item);
            helper.setText(R.id.choice_chart_index_item_tv, topicIndex);
            // The Integer item is unboxed for comparison. For example, selectedIndex 3 selects the
            // cell showing "3".
            if (selectedIndex == item) {
                entity.setSelected(true);
            } else {
                entity.setSelected(false);
            }
        }
    }

    /**
     * Example: topicNum 4 gives a single horizontal row 1..4, while topicNum 12 exceeds 10 and
     * gives a 10-column grid of two rows. Each call creates a new adapter, so the selection resets
     * to 1 until setTopicIndex runs.
     */
    public void showData(int topicNum) {
        mList.clear();
        for (int i = 0; i < topicNum; i++) {
            mList.add(i + 1);
        }
        if (mList != null && mList.size() <= MAX_COUNT) {
            mTopicIndexRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        } else {
            mTopicIndexRv.setLayoutManager(new GridLayoutManager(getContext(), MAX_COUNT));
        }
        // The adapter is created empty, then the list is supplied through setNewData.
        mTopicIndexAdapter = new TopicIndexAdapter(null);
        mTopicIndexRv.setAdapter(mTopicIndexAdapter);
        mTopicIndexAdapter.setNewData(mList);
    }

    private void initChart(List<SelectionEntity> mEntities) {
        mHistoGram.setEntity(mEntities);
    }

    public void setTopicIndex(int index) {
        // Does nothing until showData has created the adapter.
        if (mTopicIndexAdapter != null) {
            mTopicIndexAdapter.setSelectedIndex(index);
        }
    }

    public void showStuName(List<String> names) {
        if (mStudentAdapter != null) {
            mStudentAdapter.setNewData(names);
        }
    }

    public void setSelectedChart(int pos) {
        mHistoGram.setSelectedIndex(pos);
    }

    /**
     * Jumps straight to the position, with vOffset measured from the start edge of the list. The
     * cast fails unless the list uses a GridLayoutManager.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position, final int vOffset) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.scrollToPositionWithOffset(position, vOffset);
    }

    /**
     * Rebuilds the whole view from one bean: strip, chart, selected topic, highlighted bar, and
     * names with scroll. setTopicIndex must follow showData, because showData replaces the adapter
     * and resets its selection. If the bean has no names, the names already shown stay.
     */
    private void setData(SynTransferDataBean bean) {
        List<SelectionEntity> selectionList = bean.getChoiceEntityList();
        int selectIndex = bean.getIndex();
        showData(bean.getTopicNum());
        initChart(selectionList);
        setTopicIndex(selectIndex);
        List<String> list = bean.getStuNameList();
        int index = bean.getChoiceChartSelectionIndex();
        setSelectedChart(index);
        if (!Utils.isListEmpty(list)) {
            showStuName(list);
            int vPos = bean.getPosition();
            int vOffset = bean.getOffset();
            smoothMoveToPosition(mStudentNameRv, vPos, vOffset);
        }

    }

    @Override
    public void clearHandwritingMark() {
        // Guards against being called before initView has found the view.
        if (null != mHandWritingView) {
            mHandWritingView.clearMark();
        }
    }
}
