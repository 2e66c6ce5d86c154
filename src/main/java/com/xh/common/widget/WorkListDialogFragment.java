/*
 * Shows the students of one task and loads them from the task students endpoint in pages of 50.
 * initView reads the arguments and loads page 0. Each successful page is saved through
 * WorkListHelper and appended to the list; while fewer students are held than the total, the next
 * page is requested, so one load chains until the whole list is in. Tapping the sort text switches
 * the order and reloads from page 0. A tap on a student goes to one of two listeners, along with
 * whether the cached rank list holds that student.
 */
package com.xh.common.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.R;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.base.BaseResBean;
import com.xh.common.bean.StudentAnswer;
import com.xh.common.bean.StudentAnswerOverview;
import com.xh.common.helper.WorkListHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业的学生名单：按排序(sort 1 交卷顺序，2 学号)分页取回并缓存(WorkListHelper)，点学生回调
 */
public class WorkListDialogFragment extends BaseDialogFragment {
    private static final int PAGE_SIZE = 50;

    /**
     * Holds all pages loaded so far, in server order. A page 0 answer clears it, so a new sort
     * starts over.
     */
    private final List<StudentAnswer> students = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new StudentAdapter();
    private OnItemClickListener onItemClickListener;
    private OnItemClickListener2 onItemClickListener2;
    private TextView sortView;
    private String taskId;
    private int workState;
    private int type;
    /**
     * Toggled between 1 and 2 by the sort text. It is sent with each request and is part of the
     * key for the WorkListHelper cache.
     */
    private int sort = 1;
    private int page;
    /**
     * Decides which listener a tap goes to; see onBindViewHolder.
     */
    private boolean single;

    public static WorkListDialogFragment newInstance(int type, int workState, String taskId) {
        WorkListDialogFragment fragment = new WorkListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("workState", workState);
        bundle.putString("taskId", taskId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_work_list;
    }

    @Override
    protected void initView() {
        taskId = getArguments().getString("taskId");
        workState = getArguments().getInt("workState");
        // newInstance always puts a type, so the argument replaces any value from setType. The
        // field is only a fallback when the arguments lack a type.
        type = getArguments().getInt("type", type);
        RecyclerView recyclerView = generateFindViewById(R.id.work_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        sortView = generateFindViewById(R.id.work_list_sort_tv);
        sortView.setOnClickListener(v -> {
            // Switches between 1 and 2 and reloads from page 0. The label is updated inside
            // loadPage.
            sort = sort == 1 ? 2 : 1;
            loadPage(0);
        });
        loadPage(0);
    }

    private void loadPage(int pageNo) {
        // Stored so the callback can request page + 1.
        page = pageNo;
        sortView.setText(sort == 1 ? R.string.work_list_sort_submit : R.string.work_list_sort_number);
        // Pages are zero-based, so the first request asks for page=0 with size=50.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/tea/task/students?taskId=" + taskId
                        + "&type=" + type + "&workState=" + workState + "&sort=" + sort + "&page=" + pageNo + "&size=" + PAGE_SIZE, null,
                new BaseRequestCallBack<OverviewResBean>() {
                    @Override
                    public void successCallBack(OverviewResBean bean) {
                        // A null bean, a code other than 200, or missing data all go to
                        // failedCallBack, which shows a toast. -1 is the code used when there is
                        // no bean.
                        if (bean == null || bean.getCode() != 200 || bean.data == null) {
                            failedCallBack(bean == null ? -1 : bean.getCode(), bean == null ? "" : bean.getMsg());
                            return;
                        }
                        // Each page is cached before it is shown, keyed by task, page and sort.
                        // isRanked reads its rank list from this cache.
                        WorkListHelper.saveToFile(taskId, pageNo, sort, bean.data);
                        if (pageNo == 0) {
                            students.clear();
                        }
                        if (bean.data.getContent() != null) {
                            students.addAll(bean.data.getContent());
                        }
                        adapter.notifyDataSetChanged();
                        // Loading stops once totalElements students are held, when a page comes
                        // back empty, or when the dialog is no longer added. For example, with a
                        // total of 120, pages 0, 1 and 2 bring 50, 50 and 20 students. After page
                        // 2 the size is 120, which is not below the total, so no page 3 is
                        // requested.
                        if (students.size() < bean.data.getTotalElements() && bean.data.getContent() != null
                                && !bean.data.getContent().isEmpty() && isAdded()) {
                            loadPage(page + 1);
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Shows the server message and code as they come.
                        ToastUtils.showShort("msg: " + msg + " code: " + code);
                    }
                });
    }

    /**
     * A student is ranked when the rank list (cached with page 0) holds them, that is, they handed in.
     */
    private boolean isRanked(int stuId) {
        // Reads the cache on every tap instead of keeping the rank list in memory.
        return WorkListHelper.getRankList(taskId, sort).contains(stuId);
    }

    public int getSort() {
        return sort;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemClickListener2(OnItemClickListener2 onItemClickListener2) {
        this.onItemClickListener2 = onItemClickListener2;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }

    public interface OnItemClickListener {
        void onItemClick(StudentAnswer item, int position, boolean submit);
    }

    public interface OnItemClickListener2 {
        void onItemClick(int stuId, boolean isRanked);
    }

    private class StudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_list_student, parent, false);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract; the row is
            // reached through itemView.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The row's root view is cast to a TextView, so the item_work_list_student layout must
            // be a single TextView.
            StudentAnswer item = students.get(position);
            ((TextView) holder.itemView).setText(item.getStuName());
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time, because the row may have moved since it was
                // bound.
                int at = holder.getAdapterPosition();
                boolean ranked = isRanked(item.getStuId());
                // A single-student screen takes the student picked; the class screen opens marking.
                if (single && onItemClickListener != null) {
                    onItemClickListener.onItemClick(item, at, ranked);
                } else if (onItemClickListener2 != null) {
                    onItemClickListener2.onItemClick(item.getStuId(), ranked);
                } else if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item, at, ranked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return students.size();
        }
    }

    /**
     * The response shape for the students request: the base fields plus the page data that
     * successCallBack reads.
     */
    static class OverviewResBean extends BaseResBean {
        StudentAnswerOverview data;
    }
}
