// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served here): the footer row
// that BaseQuickAdapter shows while load-more is on. Without a layout of its own it is one line of
// text telling the state; a subclass may give a layout and the ids of its loading/fail/end views.
package com.chad.library.adapter.base.loadmore;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

public class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLoadingViewId() {
        return 0;
    }

    protected int getLoadFailViewId() {
        return 0;
    }

    protected int getLoadEndViewId() {
        return 0;
    }

    /**
     * The library's LoadMoreView is abstract and always inflates getLayoutId(). In this stub, 0
     * builds a plain centred TextView instead, and convert() fills it by status.
     */
    public View createView(ViewGroup parent) {
        if (getLayoutId() != 0) {
            return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 24, 0, 24);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public void convert(BaseViewHolder holder) {
        if (getLayoutId() == 0) {
            String[] texts = {"", "加载中...", "加载失败，点击重试", "没有更多了"};
            ((TextView) holder.itemView).setText(texts[mLoadMoreStatus - 1]);
            return;
        }
        show(holder, getLoadingViewId(), mLoadMoreStatus == STATUS_LOADING);
        show(holder, getLoadFailViewId(), mLoadMoreStatus == STATUS_FAIL);
        show(holder, getLoadEndViewId(), mLoadMoreStatus == STATUS_END);
    }

    private void show(BaseViewHolder holder, int viewId, boolean visible) {
        if (viewId != 0) {
            holder.setGone(viewId, visible);
        }
    }
}
