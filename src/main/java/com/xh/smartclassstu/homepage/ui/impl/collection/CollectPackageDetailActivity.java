/*
 * Lists the classes inside one collected class package, identified by the folder id and title
 * passed in the launch bundle, in the same four-column grid as the collection fragment. It loads
 * pages through InvalidClassPresenter on refresh and load-more and shows an empty or error
 * placeholder as needed. This screen has no edit mode or selection, so every tap opens class
 * details.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.itemdecoration.GridDividerItemDecoration;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.SimpleRefreshLayout;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.presenter.InvalidClassConstant;
import com.xh.smartclassstu.homepage.presenter.impl.InvalidClassPresenter;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;

/**
 * 班级包详情
 */
public class CollectPackageDetailActivity extends BaseActivity<InvalidClassConstant.IRecycleBinView, InvalidClassPresenter>
        implements InvalidClassConstant.IRecycleBinView, View.OnClickListener {

    private String title;
    /**
     * Filled in initView from the "folderId" extra and sent with every list request.
     */
    private String mFolderId;
    private SimpleRefreshLayout mSwipeRLayout;
    private RecyclerView mRvRecycleBin;
    protected CollectedClassAdapter mAdapter;
    private View tvEmpty;
    private View llErrorLayout;
    private LinearLayout llCenterTitle;
    private ImageView ivBack;

    private static final int ITEM_SPACE_SIZE = 14;
    private static final int LINE_ITEM_COUNT = 4;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_collected_pageage_detail;
    }

    @Override
    public void initView() {
        // Reads the same two keys that the collection fragment puts when it opens a package.
        Bundle extra = getIntent().getBundleExtra("bundle");
        title = extra.getString("title");
        mFolderId = extra.getString("folderId");

        mSwipeRLayout = generateFindViewById(R.id.swipeRLayout);
        mRvRecycleBin = generateFindViewById(R.id.rv_recycle_bin);
        tvEmpty = generateFindViewById(R.id.tv_empty);
        llErrorLayout = generateFindViewById(R.id.ll_error_layout);
        llCenterTitle = generateFindViewById(R.id.ll_title_center);
        ivBack = generateFindViewById(R.id.iv_back);

        initAdapter();
        initListener();
        swipeRefresh();
        // The title view is added after the first request starts; the null check lets a subclass
        // override return null and show no title.
        View view = getTitleCenterView();
        if (null != view) {
            llCenterTitle.addView(view);
        }
    }

    /**
     * Builds a single-line title ellipsized at the end, with the package icon on its left;
     * setTextSize(22) is in sp.
     */
    protected View getTitleCenterView() {
        TextView textView = new TextView(this);
        textView.setText(title);
        textView.setTextSize(22);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_package_title);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        textView.setTextColor(Utils.getColor(R.color.white));
        return textView;
    }

    private void initAdapter() {
        mAdapter = new CollectedClassAdapter();
        GridLayoutManager localGrid = new GridLayoutManager(this, LINE_ITEM_COUNT);
        mRvRecycleBin.setLayoutManager(localGrid);
        mRvRecycleBin.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dp2px(ITEM_SPACE_SIZE), getResources().getColor(R.color.color_transparent)));
        mRvRecycleBin.setHasFixedSize(true);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // View types 1 and 2 each keep up to 20 recycled holders.
        recycledViewPool.setMaxRecycledViews(1, 20);
        recycledViewPool.setMaxRecycledViews(2, 20);
        mRvRecycleBin.setRecycledViewPool(recycledViewPool);
        mRvRecycleBin.setAdapter(mAdapter);
        // 列表Item点击事件
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            ClassRoomDetail classRoomDetail = mAdapter.getItem(position);
            if (classRoomDetail == null) {
                return;
            }
            // Every item opens the class detail screen through the message bus, whatever its type.
            ContextMessage.sendMsg("enter_class_detail", classRoomDetail);
        });
    }

    private void initListener() {
        mSwipeRLayout.setOnRefreshLoadMoreListener(new SimpleRefreshLayout.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onGetList(false);
            }

            @Override
            public void onRefresh() {
                onGetList(true);
            }
        });
        llErrorLayout.setOnClickListener(this);
        // Back and error-layout clicks share one handler, which tells them apart by view id.
        ivBack.setOnClickListener(this::onClick);
    }

    // 重新加载
    private void swipeRefresh() {
        mSwipeRLayout.setRefreshing(true);
        onGetList(true);
    }

    private void onGetList(boolean isRefresh) {
        int lastItemPosition = 0;
        if (!isRefresh) {
            // A refresh always starts at 0; load-more passes the last loaded index, e.g. 20 rows
            // gives 19.
            lastItemPosition = Math.max(mAdapter.getItemCount() - 1, 0);
        }
        // Requests only the classes inside this package's folder, not the whole collection list.
        presenter.getCollectedPackageClassList(lastItemPosition, mFolderId);
    }

    @Override
    public InvalidClassPresenter initPresenter() {
        return new InvalidClassPresenter(this);
    }

    @Override
    public void onGetListCallBack(ArrayList<ClassRoomDetail> data, boolean isRefresh, int itemCount) {
        hideErrorView();
        // A refresh replaces the rows and load-more appends them; the itemCount total is not shown
        // on this screen.
        if (isRefresh) {
            mAdapter.getData().clear();
            mAdapter.setNewData(data);
        } else {
            mAdapter.addData(data);
        }
        mSwipeRLayout.finishRefresh();
        mSwipeRLayout.finishLoadMore();
        // 数据为空的情况下可以出现空白占位图
        setEmptyView();
    }

    @Override
    public void onGetListFailed(boolean isRefresh) {
        mSwipeRLayout.finishRefresh();
        mSwipeRLayout.finishLoadMore();
        // A failed load-more keeps the loaded rows; only a failed refresh empties the list and
        // shows the retry layout.
        if (isRefresh) {
            showErrorView();
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否需要显示空View
     */
    protected void setEmptyView() {
        boolean isEmpty = Utils.isListEmpty(mAdapter.getData());
        if (isEmpty) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    private void showErrorView() {
        llErrorLayout.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        llErrorLayout.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Each branch reports the click to the analytics SDK exactly once; the error layout
        // returns early after its own tracking call.
        int id = v.getId();
        if (id == R.id.ll_error_layout) {
            swipeRefresh();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        } else if (id == R.id.iv_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void netWorkChange(boolean netWorkDesc, int netWorkState) {

    }
}
