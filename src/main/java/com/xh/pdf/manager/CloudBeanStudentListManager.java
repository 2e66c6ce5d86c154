/*
 * Inflates a side panel into the decor view and fills it from getStudentList. A load replaces the
 * local list, rebuilds the order of handed-in students and regroups the rows into to-correct,
 * corrected and not-handed-in sections, each after a label row. Callers can also edit the local
 * list in place and call notifyList to regroup without a request. The adapter holds the selection,
 * and prev/next walk orderList from the selected row. stuListCallBack must be set before the
 * toggle is tapped or a load finishes, because those paths call it directly.
 */
package com.xh.pdf.manager;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.ppt_module.R;
import com.xh.business_module.division_class.DivisionClassManager;
import com.xh.common.util.ToastUtils;
import com.xh.pdf.adapter.CloudBeanStudentListAdapter;
import com.xh.pdf.bean.CloudBeanStuStatusLabelBean;
import com.xh.pdf.http.bean.res.CloudBeanStudentListResBean;
import com.xh.pdf.http.bean.shared.CloudBeanAnswerBean;
import com.xh.pdf.http.manager.CloudBeanReqManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's student list beside a cloud-bean task: the students grouped by the state of
 * their homework (to correct, corrected, not handed in), how many handed in, the task's timer,
 * and the order in which the teacher goes from one handed-in student to the next.
 * Status: 0 not handed in, 1 handed in, 2 passed, 3 corrections handed in, 4 corrections passed,
 * 5 corrections sent back.
 */
public class CloudBeanStudentListManager {
    private final ViewGroup decorView;
    private final String taskId;
    private final View panel;
    private final TextView tvCountTime;
    private final TextView tvCountToggle;
    private final TextView tvSubmitNum;
    private final TextView tvRefresh;
    /**
     * Holds the rows and the selection; this manager reads the selected student from it and moves
     * the selection through performClickStu.
     */
    protected final CloudBeanStudentListAdapter adapter = new CloudBeanStudentListAdapter();
    /**
     * Replaced wholesale on each successful load, so beans obtained earlier are no longer in it.
     */
    private List<CloudBeanAnswerBean> stuList = new ArrayList<>();
    /**
     * The handed-in students in the order the teacher goes through them.
     */
    private final List<CloudBeanAnswerBean> orderList = new ArrayList<>();
    protected IStuListCallBack stuListCallBack;
    /**
     * State-change messages counted since the last load; the refresh button shows the count and
     * load resets it to 0.
     */
    private int msgCount;

    public interface IStuListCallBack extends CloudBeanStudentListAdapter.StuListAdapterCallBack {
        void onClearStuSelect();

        void onAllStudentSubmit();

        void onStatisticViewClicked();

        void onStuListVisibleChange(boolean visible);

        void onToggleCountTime(boolean switchOn);
    }

    public CloudBeanStudentListManager(ViewGroup decorView, String taskId) {
        this.decorView = decorView;
        this.taskId = taskId;
        // Inflating with the parent but without attaching still gives the panel layout params, and
        // show() reads its width from them.
        panel = LayoutInflater.from(decorView.getContext()).inflate(R.layout.layout_cloud_bean_student_list, decorView, false);
        tvCountTime = panel.findViewById(R.id.tv_cloud_bean_count_time);
        tvCountToggle = panel.findViewById(R.id.tv_cloud_bean_count_toggle);
        tvSubmitNum = panel.findViewById(R.id.tv_cloud_bean_submit_num);
        tvRefresh = panel.findViewById(R.id.tv_cloud_bean_refresh);
        RecyclerView recyclerView = panel.findViewById(R.id.rv_cloud_bean_students);
        recyclerView.setLayoutManager(new LinearLayoutManager(decorView.getContext()));
        adapter.bindToRecyclerView(recyclerView);
        tvCountToggle.setOnClickListener(v -> {
            // selected: the timer runs, so the tap pauses it
            boolean pause = tvCountToggle.isSelected();
            // The callback gets true to pause. E.g. tapping a running timer (selected) reports
            // true, then the button is unselected and shows 继续.
            stuListCallBack.onToggleCountTime(pause);
            updateToggleStatus(!pause);
        });
        tvSubmitNum.setOnClickListener(v -> stuListCallBack.onStatisticViewClicked());
        tvRefresh.setOnClickListener(v -> load());
    }

    public void setStuListCallBack(IStuListCallBack stuListCallBack) {
        this.stuListCallBack = stuListCallBack;
        adapter.setStuListAdapterCallBack(stuListCallBack);
    }

    public void show() {
        // Adds the panel only once, so a second show just reloads; it fills the parent's height at
        // the start edge with its own layout width.
        if (!isShow()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(panel.getLayoutParams().width,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START);
            decorView.addView(panel, params);
        }
        load();
    }

    public void dismiss() {
        decorView.removeView(panel);
    }

    public boolean isShow() {
        // Means attached, not visible: a panel hidden with setVisible(false) still counts as
        // shown.
        return panel.getParent() != null;
    }

    public boolean isVisible() {
        return panel.getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible) {
        // GONE frees the panel's space; the callback hears every call, even one that repeats the
        // current state.
        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (stuListCallBack != null) {
            stuListCallBack.onStuListVisibleChange(visible);
        }
    }

    public void toggleStudentListView(boolean open) {
        setVisible(open);
    }

    /**
     * Reads the students afresh; a selected student who is gone clears the selection, and no one
     * left to hand in ends the timer.
     */
    private void load() {
        CloudBeanReqManager.getInstance().getStudentList(taskId, new CloudBeanReqManager.CloudBeanCallBack<CloudBeanStudentListResBean>() {
            @Override
            public void onSuccess(CloudBeanStudentListResBean res) {
                // Read before the list is replaced, so the check below can tell a selection that
                // vanished from one that never existed; -1 is the adapter's no-selection id.
                boolean selected = adapter.getSelectStuId() != -1;
                // A null data field becomes an empty list, so the loops and counters below never
                // see null.
                stuList = res.getData() == null ? new ArrayList<>() : res.getData();
                orderList.clear();
                for (CloudBeanAnswerBean bean : stuList) {
                    // Every status other than 0 joins the order, in the server's order, so
                    // prev/next also stop at corrected students.
                    if (bean.getStatus() != 0) {
                        orderList.add(bean);
                    }
                }
                msgCount = 0;
                tvRefresh.setText("刷新");
                notifyList();
                // Clears the screen's selection only if a student was selected and the adapter no
                // longer returns one after the redraw.
                if (selected && getCurrentAnswerBean() == null) {
                    stuListCallBack.onClearStuSelect();
                }
                // An empty list does not count as everyone handed in: 30 students with none at
                // status 0 fire onAllStudentSubmit, and 0 students do not. It fires on every load
                // that meets this, not just once.
                if (!stuList.isEmpty() && getUnSubmitCount() == 0) {
                    stuListCallBack.onAllStudentSubmit();
                }
            }

            @Override
            public void onFails(int errorCode, String errorMsg) {
                // A failed load leaves the previous list, order and counter as they were.
                ToastUtils.showShort(errorMsg);
            }
        });
    }

    /**
     * Groups the students by state again and redraws the list.
     */
    public void notifyList() {
        List<Object> toCorrect = new ArrayList<>();
        List<Object> corrected = new ArrayList<>();
        List<Object> unSubmit = new ArrayList<>();
        for (CloudBeanAnswerBean bean : stuList) {
            int status = bean.getStatus();
            (status == 0 ? unSubmit : status == 1 || status == 3 ? toCorrect : corrected).add(bean);
        }
        List<Object> data = new ArrayList<>();
        // Sections always come in this order, and an empty group still gets its label row.
        addGroup(data, "待批改", toCorrect);
        addGroup(data, "已批改", corrected);
        addGroup(data, "未上交", unSubmit);
        adapter.setNewData(data);
        refreshSubmitNum();
    }

    private static void addGroup(List<Object> data, String label, List<Object> students) {
        data.add(new CloudBeanStuStatusLabelBean(label, students));
        data.addAll(students);
    }

    public void notifyItemChange(CloudBeanAnswerBean bean) {
        // The bean is not used; any change regroups the whole list.
        notifyList();
    }

    public void refreshSubmitNum() {
        // E.g. 30 students with 4 at status 0 show 已交 26/30.
        tvSubmitNum.setText("已交 " + (stuList.size() - getUnSubmitCount()) + "/" + stuList.size());
    }

    public int getUnSubmitCount() {
        int count = 0;
        for (CloudBeanAnswerBean bean : stuList) {
            if (bean.getStatus() == 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * The students whose corrections are due: passed or sent back, not handed in again.
     */
    public int getUnCorrectCount() {
        int count = 0;
        for (CloudBeanAnswerBean bean : stuList) {
            if (bean.getStatus() == 2 || bean.getStatus() == 5) {
                count++;
            }
        }
        return count;
    }

    public CloudBeanAnswerBean getCurrentAnswerBean() {
        return adapter.getCurrentStuInfo();
    }

    public CloudBeanAnswerBean getStuInfoFromStuList(int stuId) {
        for (CloudBeanAnswerBean bean : stuList) {
            if (bean.getStuId() == stuId) {
                return bean;
            }
        }
        return null;
    }

    public CloudBeanAnswerBean removeFromStuList(int stuId) {
        CloudBeanAnswerBean bean = getStuInfoFromStuList(stuId);
        // An unknown id gives null, which is returned as is; orderList is not touched here.
        stuList.remove(bean);
        return bean;
    }

    public void insertPassList(CloudBeanAnswerBean bean) {
        // Appends at the end without updating orderList; notifyList regroups the rows.
        stuList.add(bean);
    }

    public void removeFromOrderListWhenHide(CloudBeanAnswerBean bean) {
        orderList.remove(bean);
    }

    public void replaceOrderListItem(CloudBeanAnswerBean oldBean, CloudBeanAnswerBean newBean) {
        // Puts the new bean at the old bean's place in the order; an old bean not in the order is
        // ignored, not added.
        int index = orderList.indexOf(oldBean);
        if (index >= 0) {
            orderList.set(index, newBean);
        }
    }

    public boolean canSwitchPrevStu() {
        // indexOf relies on equals, which this bean class does not override, so matching is by
        // identity: a selected bean from an older load finds -1 and both directions are off.
        return orderList.indexOf(getCurrentAnswerBean()) > 0;
    }

    public boolean canSwitchNextStu() {
        int index = orderList.indexOf(getCurrentAnswerBean());
        // E.g. an order of 5 with the selection at index 4 gives false; an unselected or unlisted
        // student (-1) also gives false.
        return index >= 0 && index < orderList.size() - 1;
    }

    public void switchPrevStu() {
        if (canSwitchPrevStu()) {
            adapter.performClickStu(orderList.get(orderList.indexOf(getCurrentAnswerBean()) - 1));
        }
    }

    public void switchNextStu() {
        if (canSwitchNextStu()) {
            adapter.performClickStu(orderList.get(orderList.indexOf(getCurrentAnswerBean()) + 1));
        }
    }

    public void refreshCountTime(String time) {
        tvCountTime.setText(time);
    }

    public void hideCountTimeDrawableVisible() {
        tvCountToggle.setVisibility(View.GONE);
    }

    /**
     * Selected while the timer runs.
     */
    public void updateToggleStatus(boolean running) {
        tvCountToggle.setSelected(running);
        // The label names what the next tap does: 暂停 while running, 继续 while paused.
        tvCountToggle.setText(running ? "暂停" : "继续");
    }

    /**
     * Students changed state since the list was read: the refresh button counts them.
     */
    public void increaseMsgCount() {
        msgCount++;
        // E.g. three messages since the last load show 刷新(3), and load sets it back to 刷新.
        tvRefresh.setText("刷新(" + msgCount + ")");
    }

    public String getDeskTopId() {
        return DivisionClassManager.getInstance().getParentDesktopId();
    }
}
