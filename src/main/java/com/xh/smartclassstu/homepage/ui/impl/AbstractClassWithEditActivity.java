/*
 * Base activity for a paged, editable grid of classrooms and class packages. initView reads the
 * intent through getBundleData, builds a four-column grid whose adapter shares the two selection
 * maps, and starts the first load. Subclasses fetch pages in onGetList and report back through
 * setRecycleListView or setListFailedView. A long press enters selection mode, after which taps
 * toggle items; outside selection a tap opens a package or sends a message to enter the classroom.
 * The recover button passes both maps to onRecoverClick, and recoverDataUpdateUi removes the
 * recovered items and leaves selection. The registered back hook calls cancelEditMode.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.itemdecoration.GridDividerItemDecoration;
import com.xh.common.listener.Interpolator;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.SimpleRefreshLayout;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.HomeClassRoomAdapter;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 可编辑的课堂列表页（隐藏的课堂、隐藏的课堂包详情）：分页列表，长按进入选择，选中后恢复。
 * 点课堂包进入包详情，点课堂进入课堂。
 */
public abstract class AbstractClassWithEditActivity<V, P extends XhBasePresenter<V>> extends BaseActivity<V, P>
        implements View.OnClickListener {

    protected HomeClassRoomAdapter mAdapter;
    /** 恢复过课堂，关闭时首页需要刷新 */
    protected boolean haveRecovery;
    private SimpleRefreshLayout mSwipeRLayout;
    private View tvEmpty;
    private View llErrorLayout;
    private View llBottomEvent;
    /**
     * Selected packages are keyed by folder id and selected classrooms by classroom id, kept in
     * the order they were picked. The adapter holds these same map objects, so it sees each change
     * without a copy.
     */
    private final LinkedHashMap<String, ClassRoomDetail> checkPackageMap = new LinkedHashMap<>();
    private final LinkedHashMap<String, ClassRoomDetail> checkClassMap = new LinkedHashMap<>();
    /**
     * Kept in a field so that onDestroy can remove the same instance that was added.
     */
    private final Interpolator backInterpolator = this::cancelEditMode;

    protected abstract View getTitleCenterView();

    public abstract void onDeleteClick(LinkedHashMap<String, ClassRoomDetail> checkPackageMap, LinkedHashMap<String, ClassRoomDetail> checkClassMap);

    public abstract void onRecoverClick(LinkedHashMap<String, ClassRoomDetail> checkPackageMap, LinkedHashMap<String, ClassRoomDetail> checkClassMap);

    /**
     * @param isPullDownToRefresh true 从头加载，false 加载下一页
     */
    public abstract void onGetList(boolean isPullDownToRefresh);

    public void onEnterPackageDetail(ClassRoomDetail clickRoomDetail) {
    }

    /**
     * Called first in initView, before any view is looked up; the default reads nothing.
     */
    protected void getBundleData(Intent intent) {
    }

    /**
     * 课堂包详情页里只有课堂
     */
    protected boolean isDetailPage() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_class_with_edit;
    }

    @Override
    protected void initView() {
        getBundleData(getIntent());
        mSwipeRLayout = generateFindViewById(R.id.swipeRLayout);
        RecyclerView recyclerView = generateFindViewById(R.id.rv_recycle_bin);
        tvEmpty = generateFindViewById(R.id.tv_empty);
        llErrorLayout = generateFindViewById(R.id.ll_error_layout);
        llBottomEvent = generateFindViewById(R.id.ll_bottom_event);
        LinearLayout llTitleCenter = generateFindViewById(R.id.ll_title_center);
        // The subclass's title view must be ready here, because initView asks for it during setup.
        llTitleCenter.addView(getTitleCenterView());

        mAdapter = new HomeClassRoomAdapter();
        mAdapter.setSupportEdit(true);
        mAdapter.setCheckClassMap(checkClassMap);
        mAdapter.setCheckPackageMap(checkPackageMap);
        // Four columns, with 14 dp transparent gaps between the cells.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dp2px(14), Utils.getColor(R.color.color_transparent)));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A tap the quick-click helper intercepts does nothing: it neither toggles a selection
            // nor opens the item.
            if (!QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                onItemClick(mAdapter.getItem(position), position);
            }
        });
        mAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            // Edit mode is switched on before onItemClick, so the pressed item gets selected
            // instead of opened. While already selecting, a long press does nothing but is still
            // consumed.
            if (!mAdapter.isEditMode()) {
                mAdapter.setEditMode(true);
                onItemClick(mAdapter.getItem(position), position);
                llBottomEvent.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }
            return true;
        });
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
        generateFindViewById(R.id.iv_back).setOnClickListener(this);
        generateFindViewById(R.id.tvRecovery).setOnClickListener(this);
        llErrorLayout.setOnClickListener(this);
        addBackInterpolator(backInterpolator);
        refresh();
    }

    private void refresh() {
        // The spinner is shown by hand because this load is not started by a pull.
        mSwipeRLayout.setRefreshing(true);
        onGetList(true);
    }

    private void onItemClick(ClassRoomDetail item, int position) {
        if (item == null) {
            return;
        }
        if (mAdapter.isEditMode()) {
            // Item type 2 is a package keyed by folder id; any other type is a classroom keyed by
            // classroom id.
            HashMap<String, ClassRoomDetail> map = item.getItemType() == 2 ? checkPackageMap : checkClassMap;
            String key = item.getItemType() == 2 ? item.getFolderId() : item.getClassroomId();
            // remove returns the old entry when the item was already selected, so a second tap
            // unselects it: tapping classroom c1 twice leaves the map empty.
            if (map.remove(key) == null) {
                map.put(key, item);
            }
            mAdapter.notifyItemChanged(position);
        } else if (item.getItemType() == 2) {
            onEnterPackageDetail(item);
        } else {
            // Opening a classroom is handed off as a message carrying the item; this activity does
            // not start it itself.
            ContextMessage.sendMsg("enter_class_detail", item);
        }
    }

    /**
     * @return 之前是否在选择模式
     */
    private boolean cancelEditMode() {
        boolean editMode = mAdapter.isEditMode();
        if (editMode) {
            checkPackageMap.clear();
            checkClassMap.clear();
            mAdapter.setEditMode(false);
            // Every cell is redrawn, because each one that showed a selection has changed.
            mAdapter.notifyDataSetChanged();
            llBottomEvent.setVisibility(View.GONE);
        }
        return editMode;
    }

    /**
     * True when any selected entry is a package (type 2); an empty map gives false.
     */
    protected boolean isHaveClassPackage(LinkedHashMap<String, ClassRoomDetail> checkDetails) {
        for (ClassRoomDetail detail : checkDetails.values()) {
            if (detail.getItemType() == 2) {
                return true;
            }
        }
        return false;
    }

    protected void setRecycleListView(ArrayList<ClassRoomDetail> classList, boolean isRefresh) {
        llErrorLayout.setVisibility(View.GONE);
        mSwipeRLayout.finishRefresh();
        mSwipeRLayout.finishLoadMore();
        // The first item's server time becomes the adapter's current time; an empty or null page
        // keeps the old value.
        if (!Utils.isListEmpty(classList)) {
            mAdapter.setCurrentTimeMillions(classList.get(0).getCurrentSystemTime());
        }
        if (isRefresh) {
            // A refresh replaces the list, treating null as empty. A following page that is null
            // adds nothing.
            mAdapter.setNewData(classList == null ? new ArrayList<>() : classList);
        } else if (classList != null) {
            mAdapter.addData(classList);
        }
        // The empty hint follows the adapter's whole list, not this page, so an empty following
        // page keeps the loaded items visible.
        tvEmpty.setVisibility(Utils.isListEmpty(mAdapter.getData()) ? View.VISIBLE : View.GONE);
    }

    protected void setListFailedView(boolean isPullDownToRefresh) {
        mSwipeRLayout.finishRefresh();
        mSwipeRLayout.finishLoadMore();
        // Only a failed refresh clears the list and shows the error view, whose tap reloads. A
        // failed following page keeps what was already loaded.
        if (isPullDownToRefresh) {
            tvEmpty.setVisibility(View.GONE);
            llErrorLayout.setVisibility(View.VISIBLE);
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 恢复成功：列表中去掉恢复了的课堂包和课堂（服务器报失败的 id 留下），退出选择模式
     */
    protected void recoverDataUpdateUi(String folderId, String folderIds, String classroomIds, HashMap<String, ClassRoomDetail> classroomMap,
                                       ArrayList<String> failedClassroomIds, ArrayList<String> failedFolderIds, String toastMessage) {
        CommonDialogHelper.getInstance().hideProgress();
        // The id strings are comma-separated, and each id not in its failed list is removed:
        // "a,b,c" with failed [b] removes a and c.
        removeIds(folderIds, failedFolderIds);
        removeIds(classroomIds, failedClassroomIds);
        haveRecovery = true;
        // Leaving selection also empties both maps, so recovered items do not stay selected.
        cancelEditMode();
        tvEmpty.setVisibility(Utils.isListEmpty(mAdapter.getData()) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(toastMessage)) {
            ToastUtils.showShort(toastMessage);
        }
    }

    private void removeIds(String ids, ArrayList<String> failedIds) {
        // An empty or null id string removes nothing. A null failed list means every id is
        // removed.
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        for (String id : ids.split(",")) {
            if (failedIds == null || !failedIds.contains(id)) {
                mAdapter.removeClassRooms(id);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_error_layout) {
            refresh();
        } else if (id == R.id.tvRecovery) {
            // onRecoverClick is only reached with at least one entry across the two maps.
            if (checkPackageMap.isEmpty() && checkClassMap.isEmpty()) {
                ToastUtils.showShort("请选择要恢复的课堂");
            } else {
                onRecoverClick(checkPackageMap, checkClassMap);
            }
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }

    @Override
    protected void onDestroy() {
        // Removing the same instance that was added keeps the hook from outliving the activity.
        removeBackInterpolator(backInterpolator);
        super.onDestroy();
    }
}
