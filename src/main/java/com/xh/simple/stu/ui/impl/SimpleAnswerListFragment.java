/*
 * Shows classmates' answers in a three-column grid, with SimpleAnswerListPresenter doing the
 * querying and calling back through the ISimpleAnswerListView methods. Pull-to-refresh and the
 * filter and sort setters request the first page, and scrolling to the end requests the next one.
 * A first-page result replaces the adapter data and a later page appends to it. If the host
 * activity implements ISimpleFragmentInteractionObserver, it is told when the view is built and
 * told once when the first result arrives. A tap opens a single student's answer, but only while
 * no refresh is running.
 */
package com.xh.simple.stu.ui.impl;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.simple.comm.ui.BaseSimpleFragment;
import com.xh.simple.stu.adapter.TotalStudentAnswerListAdapter;
import com.xh.simple.stu.observer.ISimpleFragmentInteractionObserver;
import com.xh.simple.stu.presenter.impl.SimpleAnswerListPresenter;
import com.xh.simple.stu.ui.ISimpleAnswerListView;
import com.xh.simple_module.R;

import java.util.List;

/**
 * 交了以后看到的同学答案列表(可按点赞排序、只看被点评的)，点一个进去看单个学生
 */
public class SimpleAnswerListFragment extends BaseSimpleFragment<ISimpleAnswerListView, SimpleAnswerListPresenter> implements ISimpleAnswerListView {
    /**
     * A returned page shorter than this ends load-more. For example, 12 items keep load-more open
     * and 11 items end it.
     */
    private static final int PAGE_SIZE = 12;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TotalStudentAnswerListAdapter mAdapter;
    private ISimpleFragmentInteractionObserver mInteractionObserver;
    private boolean mIsHandWriting;
    /**
     * Guards onDataLoaded so the observer hears it at most once per fragment instance, even across
     * later refreshes.
     */
    private boolean mIsLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ISimpleFragmentInteractionObserver) {
            mInteractionObserver = (ISimpleFragmentInteractionObserver) context;
        }
    }

    @Override
    protected void getBundleData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsHandWriting = arguments.getBoolean("simpleIsHandwriting");
        }
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_simple_answer_list;
    }

    @Override
    public void initView() {
        // The presenter gets its own copy of the arguments before any listener below can trigger a
        // query.
        presenter.initBundleData(getArguments());
        mSwipeRefreshLayout = generateFindViewById(R.id.srl_simple_answer_list);
        RecyclerView recyclerView = generateFindViewById(R.id.rv_simple_answer_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mAdapter = new TotalStudentAnswerListAdapter(R.layout.layout_total_correct_item, null, mIsHandWriting);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            SimpleStuAnswersBean item = mAdapter.getItem(position);
            // Taps are ignored while the swipe spinner shows, because setNewData may replace the
            // list and shift positions.
            if (item != null && swipeIsNotRefreshing()) {
                presenter.startSingleStudentAnswer(item.getStuId());
            }
        });
        mAdapter.setOnLoadMoreListener(() -> presenter.queryNextPageStudentAnswerList(), recyclerView);
        mSwipeRefreshLayout.setOnRefreshListener(() -> presenter.queryFirstPageStudentAnswerList());
        if (mInteractionObserver != null) {
            mInteractionObserver.onAttachActivity();
        }
    }

    @Override
    public SimpleAnswerListPresenter initPresenter() {
        return new SimpleAnswerListPresenter();
    }

    /**
     * 先显示本地存的第一页
     */
    public void initStudentAnswerList(int taskType, boolean isSortByLikeNum, boolean isMark) {
        presenter.initStudentAnswerList(taskType, isSortByLikeNum, isMark);
    }

    public boolean swipeIsNotRefreshing() {
        return mSwipeRefreshLayout == null || !mSwipeRefreshLayout.isRefreshing();
    }

    /**
     * 只看被点评的，或看全部
     */
    public void setStudentAnswerDataList(boolean isMark) {
        presenter.setRemarkListState(isMark);
        // refresh turns the spinner on before querying, so taps stay blocked until a result, a
        // failure or endSwipeRefresh turns it off.
        refresh();
    }

    public void changeSortMethod(boolean isByLikeNum) {
        presenter.changeSortMethod(isByLikeNum);
        refresh();
    }

    private void refresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        presenter.queryFirstPageStudentAnswerList();
    }

    @Override
    public void queryOnePageStudentAnswerListSuccess(boolean isRefresh, boolean scoreIsOpen, List<SimpleStuAnswersBean> stuAnswersBeanList) {
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.setScoreIsOpen(scoreIsOpen);
        // A refresh result replaces the list even when it is null. A next-page null appends
        // nothing.
        if (isRefresh) {
            mAdapter.setNewData(stuAnswersBeanList);
        } else if (stuAnswersBeanList != null) {
            mAdapter.addData(stuAnswersBeanList);
        }
        // A null or short page calls loadMoreEnd, so the adapter stops asking for more pages. A
        // full page of 12 calls loadMoreComplete so that another page can be requested.
        if (stuAnswersBeanList == null || stuAnswersBeanList.size() < PAGE_SIZE) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
        if (!mIsLoaded && mInteractionObserver != null) {
            mIsLoaded = true;
            mInteractionObserver.onDataLoaded();
        }
    }

    @Override
    public void queryOnePageStudentAnswerListFail(boolean isRefresh) {
        // A refresh failure only stops the spinner and keeps the old list. A next-page failure
        // marks load-more as failed in the adapter.
        if (isRefresh) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void endSwipeRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void updateStudentAnswerInfo(SimpleStuAnswersBean stuAnswersBean) {
        List<SimpleStuAnswersBean> data = mAdapter.getData();
        // Replaces only the first item with the same student id. A null bean, or an id not in the
        // list, changes nothing.
        for (int i = 0; stuAnswersBean != null && i < data.size(); i++) {
            if (data.get(i).getStuId() == stuAnswersBean.getStuId()) {
                mAdapter.setData(i, stuAnswersBean);
                return;
            }
        }
    }

    @Override
    public void updateStudentLikeNum(int stuId, int likeCount) {
        List<SimpleStuAnswersBean> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getStuId() == stuId) {
                // Changes the held bean in place and redraws only that row, not the whole grid.
                data.get(i).setLikeCount(likeCount);
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void setScoreIsOpen(boolean scoreIsOpen) {
        mAdapter.setScoreIsOpen(scoreIsOpen);
        // Every visible cell depends on the score flag, so the whole grid is redrawn.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        // Each message goes to the base class first and is then passed on to the presenter.
        presenter.onMsgEvent(action, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the activity reference after detach stops later results from calling into a
        // detached host.
        mInteractionObserver = null;
    }
}
