/*
 * Shows the collected classes and class packages for one subject code in a four-column grid,
 * loading pages through the presenter on refresh and load-more and showing an empty or error
 * placeholder. Selection lives in two ordered maps, packages keyed by folder id and classes by
 * classroom id, which the adapter shares so it can draw check marks. A long press enters edit mode
 * and later taps toggle entries, while changeNumAndAllStatus keeps the host CollectionActivity's
 * select-all box, counter and cancel button in step. Cancelling sends both maps to the presenter,
 * and recoverDataUpdateUi strips failed ids, broadcasts "data_recovery_edit_list" and leaves edit
 * mode. When that message comes in through onMsgEvent, the listed items are removed from the
 * adapter.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.common.base.BaseFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.itemdecoration.GridDividerItemDecoration;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.SimpleRefreshLayout;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.presenter.InvalidClassConstant;
import com.xh.smartclassstu.homepage.presenter.impl.InvalidClassPresenter;
import com.xh.smartclassstu.homepage.widget.TopEditView;
import com.xh.xhcore.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the recycle-bin view for InvalidClassPresenter, which reports list pages and cancel
 * results back through the overridden callbacks.
 */
public class CollectClassFragment
        extends BaseFragment<InvalidClassConstant.IRecycleBinView, InvalidClassPresenter>
        implements InvalidClassConstant.IRecycleBinView, View.OnClickListener {

    private static final String TAG = "CollectClassFragment";
    private SimpleRefreshLayout mSwipeRLayout;
    private RecyclerView mRvRecycleBin;
    /**
     * Protected so subclasses can reach the list data; initView creates it, and most methods below
     * dereference it without a null check.
     */
    protected CollectedClassAdapter mAdapter;
    private View tvEmpty;
    private View llErrorLayout;
    private TextView collectNumView;

    /**
     * Spacing in dp, converted to pixels for the grid divider in initAdapter.
     */
    private static final int ITEM_SPACE_SIZE = 14;
    private static final int LINE_ITEM_COUNT = 4;
    // 期次code
    private int subjectCode;
    // 保存选择的Map、选中的班级在Map中
    private LinkedHashMap<String, ClassRoomDetail> checkPackageMap = new LinkedHashMap<>();
    /**
     * Holds selected classes keyed by classroom id, while checkPackageMap holds packages keyed by
     * folder id. Both instances are handed to the adapter, so they must only be cleared or edited,
     * never replaced.
     */
    private LinkedHashMap<String, ClassRoomDetail> checkClassMap = new LinkedHashMap<>();

    @Override
    protected int layoutId() {
        return R.layout.fragment_class_collected;
    }

    @Override
    protected void getBundleData() {
        Bundle arguments = getArguments();
        // Falls back to 0 when the key is absent; newInstance and setSubjectCode are the two
        // places that set it.
        subjectCode = arguments.getInt("subjectCode", 0);
    }

    @Override
    protected void initView() {
        mSwipeRLayout = generateFindViewById(R.id.swipeRLayout);
        mRvRecycleBin = generateFindViewById(R.id.rv_recycle_bin);
        tvEmpty = generateFindViewById(R.id.tv_empty);
        llErrorLayout = generateFindViewById(R.id.ll_error_layout);
        collectNumView = generateFindViewById(R.id.task_count);

        // initAdapter must run before swipeRefresh, because the list callbacks write into mAdapter
        // and the selection maps must already be shared with it.
        initAdapter();
        initListener();
        swipeRefresh();
    }

    @Override
    public void onGetListCallBack(ArrayList<ClassRoomDetail> data, boolean isRefresh, int itemCount) {
        setRecycleListView(data, isRefresh,  itemCount);
    }

    @Override
    public void onGetListFailed(boolean isRefresh) {
        setListFailedView(isRefresh);
    }

    // 重新加载
    private void swipeRefresh() {
        // Shows the spinner by hand for the first load and error retries; both list callbacks end
        // it with finishRefresh.
        mSwipeRLayout.setRefreshing(true);
        onGetList(true);
    }

    private void onGetList(boolean isRefresh) {
        // A refresh always asks from position 0; load-more passes the last loaded index, e.g. 12
        // items gives 11, and an empty list gives 0.
        int lastItemPosition = 0;
        if (!isRefresh) {
            lastItemPosition = Math.max(mAdapter.getItemCount() - 1, 0);
        }
        presenter.getCollectedList(lastItemPosition, subjectCode);
    }

    private void initAdapter() {
        mAdapter = new CollectedClassAdapter();
        GridLayoutManager localGrid = new GridLayoutManager(getContext(), LINE_ITEM_COUNT);
        mRvRecycleBin.setLayoutManager(localGrid);
        mRvRecycleBin.addItemDecoration(new GridDividerItemDecoration(DensityUtil.dp2px(ITEM_SPACE_SIZE), getResources().getColor(R.color.color_transparent)));
        mRvRecycleBin.setHasFixedSize(true);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // View types 1 and 2 each keep up to 20 recycled holders, more than the default, so
        // switching between package and class cells reuses views.
        recycledViewPool.setMaxRecycledViews(1, 20);
        recycledViewPool.setMaxRecycledViews(2, 20);
        mRvRecycleBin.setRecycledViewPool(recycledViewPool);
        // 已选中的数据与Adapter共用同一组Map
        mAdapter.setCheckClassMap(checkClassMap);
        mAdapter.setCheckPackageMap(checkPackageMap);
        mRvRecycleBin.setAdapter(mAdapter);
        // 列表Item点击事件
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Drops taps that come too soon after the previous one, so a double tap cannot toggle
            // twice or open a detail screen twice.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            ClassRoomDetail classRoomDetail = mAdapter.getItem(position);
            if (classRoomDetail == null) {
                return;
            }

            final int type = classRoomDetail.getItemType();
            // 处于可编辑状态，切换该项的选中状态
            boolean isEdit = mAdapter.isEditMode();
            if (isEdit) {
                // The key and the target map both depend on item type, so a class and a package
                // with equal ids never collide.
                String itemKey = getMapKeyId(classRoomDetail);
                LinkedHashMap<String, ClassRoomDetail> checkHashMap = getCheckHashMap(type);
                if (checkHashMap.containsKey(itemKey)) {
                    checkHashMap.remove(itemKey);
                } else {
                    checkHashMap.put(itemKey, classRoomDetail);
                }
                mAdapter.notifyItemChanged(position);
                // Runs after every toggle so the host's counter and select-all box follow the
                // maps.
                changeNumAndAllStatus();
            } else {
                // 非可编辑状态：2为班级包，1为班级
                switch (type) {
                    case 2:
                        onEnterPackageDetail(classRoomDetail);
                        break;
                    case 1:
                        // Class details are opened through the message bus, not by starting a
                        // screen here; packages instead open CollectPackageDetailActivity.
                        ContextMessage.sendMsg("enter_class_detail", classRoomDetail);
                        break;
                    default:
                        break;
                }
            }
        });

        // 列表长按事件触发
        mAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            boolean isEdit = mAdapter.isEditMode();
            if (!isEdit) {
                ClassRoomDetail classRoomDetail = mAdapter.getItem(position);
                if (classRoomDetail == null) {
                    return false;
                }
                // The pressed item is selected before edit mode turns on, so edit mode opens with
                // a count of 1.
                getCheckHashMap(classRoomDetail.getItemType()).put(getMapKeyId(classRoomDetail), classRoomDetail);
                mAdapter.setEditMode(true);
                FragmentActivity activity = getActivity();
                if (activity instanceof CollectionActivity) {
                    CollectionActivity collectionActivity = (CollectionActivity) activity;
                    // 底部出现动画
                    collectionActivity.doBottomAnimEventView(true);
                    collectionActivity.setTopEditViewVisibility(true);
                }
                // A full redraw is needed because every cell switches to showing its checkbox.
                mAdapter.notifyDataSetChanged();
                changeNumAndAllStatus();
            }
            return false;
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
    }

    /**
     * 刷新列表成功，全选状态下新数据一并选中
     */
    public void setRecycleListView(ArrayList<ClassRoomDetail> dataList, boolean isRefresh,  int itemCount) {
        // The total shown is the server's itemCount, not the number of rows loaded so far.
        collectNumView.setText("共" + itemCount + "个收藏");
        hideErrorView();
        // 刷新操作
        if (isRefresh) {
            // A refresh drops all selections first; checkAllDeal then re-selects the new page if
            // select-all is on in the host.
            checkClassMap.clear();
            checkPackageMap.clear();
            mAdapter.getData().clear();
            // Selections are filled before setNewData, so the adapter binds the new rows with
            // their check state already known.
            checkAllDeal(dataList);
            mAdapter.setNewData(dataList);
            changeNumAndAllStatus();
        } else {
            // 加载更多
            checkAllDeal(dataList);
            // Load-more keeps earlier selections and, in select-all mode, adds the new page to
            // them.
            mAdapter.addData(dataList);
            changeNumAndAllStatus();
        }
        // Both finish calls run whichever action started the request, so neither spinner stays on.
        mSwipeRLayout.finishRefresh();
        mSwipeRLayout.finishLoadMore();
        // 数据为空的情况下可以出现空白占位图
        setEmptyView();
    }

    public void setListFailedView(boolean isRefresh) {
        mSwipeRLayout.finishRefresh();
        mSwipeRLayout.finishLoadMore();
        // A failed load-more leaves the loaded rows and shows no error; only a failed refresh
        // empties the list behind the error layout.
        if (isRefresh) {
            showErrorView();
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    // 判断是否全选
    private void checkAllDeal(ArrayList<ClassRoomDetail> dataList) {
        if (Utils.isListEmpty(dataList)) {
            return;
        }
        FragmentActivity activity = getActivity();
        // Stays false when the host is not CollectionActivity, so nothing is auto-selected there.
        boolean isCheckAll = false;
        if (activity instanceof CollectionActivity) {
            CollectionActivity collectionActivity = (CollectionActivity) activity;
            // 是否应该显示全选
            isCheckAll = collectionActivity.isCheckAll();
        }
        if (isCheckAll) {
            for (ClassRoomDetail classRoomDetail : dataList) {
                getCheckHashMap(classRoomDetail.getItemType()).put(getMapKeyId(classRoomDetail), classRoomDetail);
            }
        }
    }

    /**
     * 是否需要显示空View
     */
    protected void setEmptyView(){
        boolean isEmpty = Utils.isListEmpty(mAdapter.getData());
        if(isEmpty){
            tvEmpty.setVisibility(View.VISIBLE);
        }else{
            tvEmpty.setVisibility(View.GONE);
        }
    }

    private void showErrorView(){
        llErrorLayout.setVisibility(View.VISIBLE);
    }

    private void hideErrorView(){
        llErrorLayout.setVisibility(View.GONE);
    }

    /**
     *全选
     */
    public void setAllSelectStatus(boolean isAllSelected){
        if(mAdapter != null){
            List<ClassRoomDetail> mData = mAdapter.getData();
            if (!Utils.isListEmpty(mData)) {
                for (ClassRoomDetail mDatum : mData) {
                    LinkedHashMap<String, ClassRoomDetail> checkHashMap = getCheckHashMap(mDatum.getItemType());
                    String itemKey = getMapKeyId(mDatum);
                    if (isAllSelected) {
                        checkHashMap.put(itemKey, mDatum);
                    }else {
                        checkHashMap.remove(itemKey);
                    }
                }
                mAdapter.notifyDataSetChanged();
                changeNumAndAllStatus();
            }
        }
    }

    /**
     * 取消编辑模式
     * @return 返回是否成功取消
     */
    public boolean cancelEditMode() {
        // Reads mAdapter directly, so it may only be called after initView. It returns whether
        // edit mode was on before the call; a second call returns false and changes nothing.
        boolean editMode = mAdapter.isEditMode();
        if (editMode) {
            checkClassMap.clear();
            checkPackageMap.clear();
            if (mAdapter != null) {
                mAdapter.setEditMode(false);
                mAdapter.notifyDataSetChanged();
            }
        }
        return editMode;
    }

    /**
     * 进入班级包详情，按文件夹id获取数据
     */
    private void onEnterPackageDetail(ClassRoomDetail classRoomDetail) {
        Bundle bundle = new Bundle();
        bundle.putString("title", classRoomDetail.getFolderName());
        bundle.putString("folderId", classRoomDetail.getFolderId());
        CollectPackageDetailActivity.launcher(getContext(), CollectPackageDetailActivity.class, bundle);
    }

    /**
     * 改变选择项的数字和全选状态
     */
    private void changeNumAndAllStatus() {
        // Counts packages and classes together, since both kinds fill the same grid.
        int classRoomNum = checkPackageMap.size() + checkClassMap.size();
        int itemCount = 0;
        if (mAdapter != null) {
            itemCount = mAdapter.getItemCount();
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof CollectionActivity) {
            CollectionActivity collectionActivity = (CollectionActivity) activity;
            TopEditView topEditView = collectionActivity.getTopEditView();
            // The box is ticked only when every loaded row is selected, e.g. 8 selected of 8
            // loaded is ticked, but after load-more brings 16 rows without select-all it clears.
            topEditView.setChecked(itemCount == classRoomNum);
            topEditView.setChooseNum(String.valueOf(classRoomNum));
            // Cancelling collection is enabled only while at least one item is selected.
            collectionActivity.setCancelCollectedEnabled(classRoomNum > 0);
        }
    }

    /**
     * 1、从逗号拼接的id串中去掉list中包含的id，剩余的id仍以逗号拼接
     * 2、list为空，返回原字符串
     * 3、id串为空，返回空串
     *
     * @param idStr 逗号拼接的id串
     * @param list  失败的id集合
     * @return 成功项的id串
     */
    private String getSuccessId(String idStr, ArrayList<String> list) {
        // An empty failure list returns idStr unchanged, even when it is null or empty. For
        // example "a,b,c" with failures ["b"] gives "a,c", and when every id failed the result is
        // "".
        if (Utils.isListEmpty(list)) {
            return idStr;
        }
        if (TextUtils.isEmpty(idStr)) {
            return "";
        }
        String[] splits;
        if (idStr.contains(",")) {
            splits = idStr.split(",");
        } else {
            splits = new String[]{idStr};
        }
        StringBuilder sb = new StringBuilder();
        for (String split : splits) {
            if (!list.contains(split)) {
                sb.append(split).append(",");
            }
        }
        String value = sb.toString();
        if (!TextUtils.isEmpty(value)) {
            // Removes the trailing comma added after the last kept id.
            value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    /**
     * 除去Map中的错误项
     */
    private void removeFailedMap(HashMap<String, ClassRoomDetail> classRoomDetailMap, ArrayList<String> classFailedList) {
        if (!Utils.isListEmpty(classFailedList)) {
            for (String failedId : classFailedList) {
                classRoomDetailMap.remove(failedId);
            }
        }
    }

    private String getMapKeyId(ClassRoomDetail classRoomDetail) {
        // Type 1 rows are keyed by classroom id and all other types by folder id.
        return classRoomDetail.getItemType() == 1 ? classRoomDetail.getClassroomId() : classRoomDetail.getFolderId();
    }

    /**
     * Returns true as soon as one selected package has a classroom count above zero; an empty map
     * gives false.
     */
    protected boolean isHaveClassPackage(LinkedHashMap<String, ClassRoomDetail> checkPackageMap) {
        boolean haveClassPackage = false;
        for (Map.Entry<String, ClassRoomDetail> classRoomDetailEntry : checkPackageMap.entrySet()) {
            ClassRoomDetail classRoomDetail = classRoomDetailEntry.getValue();
            if (classRoomDetail.getClassroomNum() > 0L) {
                haveClassPackage = true;
                break;
            }
        }
        return haveClassPackage;
    }

    private LinkedHashMap<String, ClassRoomDetail> getCheckHashMap(int type) {
        // Only type 2 goes to the package map; every other type is treated as a class.
        return type == 2 ? checkPackageMap : checkClassMap;
    }

    @Override
    public InvalidClassPresenter initPresenter() {
        return new InvalidClassPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_error_layout) {
            swipeRefresh();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static CollectClassFragment newInstance(int subjectCode) {
        CollectClassFragment collectClassFragment = new CollectClassFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("subjectCode", subjectCode);
        collectClassFragment.setArguments(bundle);
        return collectClassFragment;
    }

    /**
     * 取消收藏
     */
    public void onCancelCollectedClick() {
        // The flag tells the presenter whether any selected package still contains classes; the
        // maps are passed as live objects, not copies.
        presenter.cancelCollectedClass("", checkPackageMap.size() > 0 && isHaveClassPackage(checkPackageMap), checkPackageMap, checkClassMap);
    }

    @Override
    public void recoverDataSuccess(String classEventNo, String folderIds, String classIds, HashMap<String,ClassRoomDetail> tempHashmap,ArrayList<String> classFailedList,ArrayList<String> folderFailList,String msg) {
        recoverDataUpdateUi(classEventNo, folderIds, classIds, tempHashmap, classFailedList, folderFailList,msg);
    }

    /**
     * 取消收藏后更新界面
     * @param classEventNo
     * @param folderId
     * @param classId
     * @param map
     * @param classFailedList
     * @param folderFailList
     * @param msg
     */
    protected void recoverDataUpdateUi(String classEventNo, String folderId, String classId, HashMap<String, ClassRoomDetail> map, ArrayList<String> classFailedList, ArrayList<String> folderFailList, String msg) {
        // Strips failed ids from the comma-joined strings, so the broadcast names only the items
        // that were actually uncollected.
        String classIds = getSuccessId(classId, classFailedList);
        String folderIds = getSuccessId(folderId, folderFailList);
        // 除去复制的map中失败的项
        HashMap<String, ClassRoomDetail> tempHashmap = new HashMap<>(map);
        removeFailedMap(tempHashmap, classFailedList);
        MovePackageNotifyBean movePackNotifyBean = new MovePackageNotifyBean(classIds, classEventNo, "", tempHashmap);
        movePackNotifyBean.setFolderIds(folderIds);
        ContextMessage.sendMsg("data_recovery_edit_list", movePackNotifyBean);
        CommonDialogHelper.getInstance().hideProgress();
        // A toast appears only when something failed and the presenter supplied a message; full
        // success shows nothing.
        if (!Utils.isListEmpty(folderFailList) || !Utils.isListEmpty(classFailedList)) {
            // 存在移动失败文件夹或者班级接口调用不成功，出现请求失败提示
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showShort(msg);
            }
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof CollectionActivity) {
            CollectionActivity collectionActivity = (CollectionActivity) activity;
            // 底部消失动画
            collectionActivity.doBottomAnimEventView(false);
            collectionActivity.setTopEditViewVisibility(false);
        }
        // Clears both selection maps and redraws the grid without checkboxes.
        cancelEditMode();
    }

    @Override
    public void onMsgEvent(String type, Object object) {
        super.onMsgEvent(type, object);
        if (TextUtils.equals(type, "data_recovery_edit_list")) {
            recoverOrDelete(object);
        }
    }


    /**
     * 外面还原，删除的回调通知
     *
     * @param object 需要删除或者恢复的数据
     */
    protected void recoverOrDelete(Object object) {
        if (object instanceof MovePackageNotifyBean) {
            MovePackageNotifyBean bean = (MovePackageNotifyBean) object;
            // Only beans marked as moved in remove rows; any other bean still rechecks the empty
            // placeholder below.
            if (bean.isMoveIn()) {
                HLog.d(TAG, "外面恢复" + bean.toString());
                // 恢复
                if (mAdapter != null) {
                    mAdapter.removePackageAndClassRooms(bean);
                    // Here the total is recounted from the adapter, because no server total comes
                    // with this message.
                    collectNumView.setText("共" + mAdapter.getItemCount() + "个收藏");
                }
            }
            // 数据为空的情况下可以出现空白占位图
            setEmptyView();
        }
    }



    /**
     * 当前菜单顶部期次被选中，刷新列表数据
     * @param subjectCode  当前刷新期次的code
     */
    public void setSubjectCode(int subjectCode) {
        this.subjectCode = subjectCode;
        // 切换期次退出编辑状态，底部消失动画，顶部编辑栏隐藏
        FragmentActivity activity = getActivity();
        if (activity instanceof CollectionActivity) {
            // The host's bars are hidden only when edit mode was on; cancelEditMode then clears
            // the selections before the new subject loads.
            if (mAdapter.isEditMode()) {
                CollectionActivity collectionActivity = (CollectionActivity) activity;
                collectionActivity.doBottomAnimEventView(false);
                collectionActivity.setTopEditViewVisibility(false);
            }
        }
        cancelEditMode();
        // 刷新期次数据
        swipeRefresh();
    }
}
