/*
 * Shows a four-column grid of classrooms and folders in one of three modes (day calendar, all
 * classes, or inside one folder), fetching pages through ClassListPresenter and receiving them
 * through the IClassListView callbacks. getBundleData reads the factory arguments, initView hands
 * them to the presenter and builds the grid, and onFragmentVisibleChange starts the first load, or
 * a reload when the presenter's filter no longer matches. A long press enters a selection mode in
 * which checked items are kept in two maps keyed by classroom or folder id; the adapter reads
 * these maps to draw checks, and the hide and collect buttons send them to the presenter.
 * Broadcast messages from other screens update single items, collected state or hidden items in
 * place. In week-calendar mode, loading more pages is driven by the host activity's outer scroll
 * view instead of the adapter's own load-more footer.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.utils.CalendarItemDecoration;
import com.xh.calendar.XhCalendarDataManager;
import com.xh.commbean.MovePackageNotifyBean;
import com.xh.commbean.UpdateSchoolModeBean;
import com.xh.common.base.AppModeManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseFragment;
import com.xh.common.itemdecoration.GridDividerItemDecoration;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.CourseListLoadMoreView;
import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.newCalendar.view.AutoScrollRelativeLayout;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.HomeClassRoomAdapter;
import com.xh.smartclassstu.homepage.presenter.impl.ClassListPresenter;
import com.xh.smartclassstu.homepage.ui.IClassListView;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.util.DensityUtil;

import frame.view.DirectRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * 教室列表fragment
 */

public class ClassListFragment extends BaseFragment<IClassListView, ClassListPresenter>
        implements IClassListView, View.OnClickListener {

    /**
     * Not final because getBundleData appends the fragment type, giving for example
     * "ClassListFragment-DAY", so log lines from several instances can be told apart.
     */
    private String TAG = "ClassListFragment-";

    /**
     * Argument keys written by the factory methods and read back in getBundleData; KEY_PACKAGE_ID
     * is also reused as the bundle key when onItemClick opens a folder page.
     */
    private static final String FRAGMENT_TYPE = "fragment_type";
    private static final String RANGE_DATE = "range_date";
    public static final String KEY_PACKAGE_ID = "key_package_id";
    private static final String CALENDAR_DATE = "calendar_date";

    private String packageId;
    private FragmentType fragmentType;
    private RangeDateBean rangeDateBean;
    /**
     * Calendar date from the arguments; getBundleData copies the same value into localDate, which
     * the month-calendar timing code reads.
     */
    private LocalDate localData;

    private SwipeRefreshLayout swipeRefView;
    private View tvEmpty,calendarProgressView, llErrorLayout;
    private View tvHide, tvCollect, rlBottomEvent;
    private DirectRecyclerView recycleClassroom;
    private HomeClassRoomAdapter classRoomAdapter;
    private LocalDate localDate;
    /**
     * isLoadDate is set once a refresh has been started, so becoming visible again reloads only
     * when the filter changed; fragmentVisible mirrors the last visibility callback and gates
     * calendar load-more in mOnScrollEndListener.
     */
    private boolean isLoadDate;
    private boolean fragmentVisible;

    /**
     * Selected folders (item type 2) and selected classrooms (every other type), keyed by
     * getMapKeyId; LinkedHashMap keeps the order of selection. Both instances are passed to the
     * adapter in initRecycleView and are only cleared or edited afterwards, never reassigned.
     */
    private HashMap<String, ClassRoomDetail> checkPackageMap = new LinkedHashMap<>();
    private HashMap<String, ClassRoomDetail> checkClassMap = new LinkedHashMap<>();

    /**
     * Stores every value in the arguments bundle so it can be restored on recreation; the
     * overloads below pass null for whichever range or date they omit. A DAY fragment shown in
     * month-calendar mode needs a non-null date, since initRecycleView and callBackClassRoomList
     * call localDate.toDate().
     */
    public static ClassListFragment getClassListFragmentByType(FragmentType fragmentType, String packageId,
                                                               RangeDateBean rangeDateBean, LocalDate localDate) {
        ClassListFragment classListFragment = new ClassListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FRAGMENT_TYPE, fragmentType);
        bundle.putSerializable(RANGE_DATE, rangeDateBean);
        bundle.putSerializable(CALENDAR_DATE, localDate);
        bundle.putString(KEY_PACKAGE_ID, packageId);
        classListFragment.setArguments(bundle);
        return classListFragment;
    }

    public static ClassListFragment getClassListFragmentByType(FragmentType fragmentType, String packageId, LocalDate localDate) {
        return getClassListFragmentByType(fragmentType, packageId, null, localDate);
    }

    public static ClassListFragment getClassListFragmentByType(FragmentType fragmentType, String packageId, RangeDateBean rangeDateBean) {
        return getClassListFragmentByType(fragmentType, packageId, rangeDateBean, null);
    }

    public static ClassListFragment getClassListFragmentByType(FragmentType fragmentType, String packageId) {
        return getClassListFragmentByType(fragmentType, packageId, null, null);
    }


    /**
     * DAY is the calendar list, ALL the top-level list of all classes, DETAIL the contents of the
     * folder given by packageId. The type selects decorations, whether hiding and collecting are
     * offered, and how each broadcast in onMsgEvent is handled.
     */
    public enum FragmentType {
        DAY,
        ALL,
        DETAIL
    }

    @Override
    protected int layoutId() {
        return R.layout.stu_fragement_class_list;
    }

    @Override
    public ClassListPresenter initPresenter() {
        return new ClassListPresenter(this);
    }

    /**
     * Expects the fragment to have been built by getClassListFragmentByType, since getArguments()
     * is dereferenced without a check.
     */
    @Override
    protected void getBundleData() {
        Bundle arguments = getArguments();
        packageId = arguments.getString(KEY_PACKAGE_ID);
        fragmentType = (FragmentType) arguments.getSerializable(FRAGMENT_TYPE);
        rangeDateBean = (RangeDateBean) arguments.getSerializable(RANGE_DATE);
        localData = (LocalDate) arguments.getSerializable(CALENDAR_DATE);
        localDate = localData;
        TAG = TAG +  fragmentType;
    }

    @Override
    protected void initView() {
        // The same 72dp as the bottom action bar's slide distance in doBottomAnimEventView; it
        // becomes the grid's bottom padding while edit mode is on, so the last row stays above the
        // bar.
        recyclePaddingBottom = DisplayUtil.dp2px(getContext(), 72);
        swipeRefView = generateFindViewById(R.id.swipeRefView);
        recycleClassroom = generateFindViewById(R.id.recycleClassroom);
        tvEmpty = generateFindViewById(R.id.tv_empty);
        calendarProgressView = generateFindViewById(R.id.progress_bar);
        llErrorLayout = generateFindViewById(R.id.ll_error_layout);
        tvHide = generateFindViewById(R.id.tv_hide);
        tvCollect = generateFindViewById(R.id.tv_collect);
        rlBottomEvent = generateFindViewById(R.id.rl_bottom_event);
        RelativeLayout relativeLayout = generateFindViewById(R.id.rl_main);
        // Only the calendar passes its range and date to the presenter; the other modes set a
        // background instead. No request is sent here: the first load waits for
        // onFragmentVisibleChange, after the request type has been set below.
        if (isCalendarView()){
            // 包装日历参数给presenter
            presenter.setRangeDate(rangeDateBean);
            presenter.setLocalDate(localData);
        }else {
            relativeLayout.setBackgroundResource(R.drawable.teacher_classroom_mainbg);
        }
        initRecycleView();
        presenter.setRequestType(fragmentType, packageId);
        initListener();
        tvCollect.setVisibility(isSupportCollected() ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads when the fragment becomes visible in two cases: the presenter reports that its filter
     * differs from the last request, or nothing has been loaded yet. Becoming hidden only updates
     * fragmentVisible.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // 可见状态为可见时 才去判断 满足判断的条件才去调用接口
        if (isVisible){
            // 如果筛选变化，需要刷新接口
            if (!presenter.isSameLimit()){
                HLog.e(TAG,"筛选不一致刷新");
                getList(true,false);
                isLoadDate = true;
            }else if (!isLoadDate){
                // 未加载过数据则刷新接口
                HLog.e(TAG,"未加载过数据刷新");
                isLoadDate = true;
                getList(true,false);
            }
        }
        // Updated after the load decision, on both visible and hidden transitions.
        fragmentVisible = isVisible;
    }

    /**
     * 调用接口的方法，用于不断复用
     *
     * @param isRefresh 是否刷新
     * @param showCalendarProgress 为true不使用下拉刷新的动画，而是使用diy的转圈动画
     */
    private void getList(boolean isRefresh, boolean showCalendarProgress) {
        // 如果是周日历 不需要下拉刷新 要通过类似翻页的加载更多 去显示一周的调课状态
        if (isCalendarView() && HomePageActivity.isWeekCalendar() && !isRefresh) {
            // Returns before touching any spinner; the next week is fetched by whoever listens for
            // the "calendar_next_week" key.
            ContextMessage.sendMsg("calendar_next_week", "");
            return;
        }

        // Returns quietly when the views have not been bound yet by initView.
        if (swipeRefView == null) return;
        boolean currentIsRefreshing = swipeRefView.isRefreshing();
        // With showCalendarProgress the grid is emptied at once and the custom spinner shown;
        // otherwise the swipe spinner is started only if it is not already running, as when
        // pull-to-refresh itself made the call. Both spinners are hidden again by
        // callBackClassRoomList, callBackHasError or callBackListError.
        if (showCalendarProgress) {
            classRoomAdapter.getData().clear();
            classRoomAdapter.notifyDataSetChanged();
            showCalendarProgressView();
        } else {
            if (!currentIsRefreshing) {
                swipeRefView.setRefreshing(true);
            }
        }
        tvEmpty.setVisibility(View.GONE);
        // The empty text stays hidden while the request runs; changEmptyViewState shows it again
        // if the result leaves the grid empty.
        presenter.getVisibleClassRoomList(isRefresh, isCalendarView());
    }

    /**
     * Builds a 4-column grid with 14dp transparent spacing: the week calendar uses
     * CalendarItemDecoration, and the month calendar and other modes use
     * GridDividerItemDecoration.
     */
    private void initRecycleView() {
        recycleClassroom.setEnabled(false);
        recycleClassroom.setLayoutManager(new GridLayoutManager(getContext(), 4));
        int itemDecorationWidth = DensityUtil.dp2px(14);
        if (isCalendarView()) {
            if (HomePageActivity.isWeekCalendar()) {
                recycleClassroom.addItemDecoration(new CalendarItemDecoration(itemDecorationWidth, getResources().getColor(R.color.color_transparent)));
            } else {
                recycleClassroom.addItemDecoration(new GridDividerItemDecoration(itemDecorationWidth, getResources().getColor(R.color.color_transparent)));
            }
        } else {
            recycleClassroom.addItemDecoration(new GridDividerItemDecoration(itemDecorationWidth, getResources().getColor(R.color.color_transparent)));
        }
        classRoomAdapter = new HomeClassRoomAdapter();
        classRoomAdapter.setCalendarView(isCalendarView());
        // Joda LocalDate.toDate gives the start of that day in the default time zone, so the
        // adapter receives the selected day's midnight in milliseconds.
        if (isCalendarView() && !HomePageActivity.isWeekCalendar()) {
            // 月日历需要设置日历时间
            classRoomAdapter.setCalendarTimeMillions(localDate.toDate().getTime());
        }
        // Hiding, and with it edit mode through the adapter's support flag, is off only for the
        // calendar.
        classRoomAdapter.setSupportEdit(isSupportHide());
        // 设置map
        classRoomAdapter.setCheckClassMap(checkClassMap);
        classRoomAdapter.setCheckPackageMap(checkPackageMap);
        // 设置缓存池
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // 教室和文件夹两类条目各缓存20个
        recycledViewPool.setMaxRecycledViews(1, 20);
        recycledViewPool.setMaxRecycledViews(2, 20);
        recycleClassroom.setRecycledViewPool(recycledViewPool);
        recycleClassroom.setAdapter(classRoomAdapter);
        // Type-4 items take all 4 columns and every other item takes one; for example types [1, 1,
        // 4, 2] put two classrooms on the first row, the type-4 item alone on the second, and the
        // folder at the start of the third.
        classRoomAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                ClassRoomDetail item = classRoomAdapter.getItem(position);
                // 类型4的条目占满一整行
                boolean isFullLine = item != null && item.getItemType() == 4;
                return isFullLine ? 4 : 1;
            }
        });
        classRoomAdapter.bindToRecyclerView(recycleClassroom);
    }

    /**
     * 判断是否为日历
     *
     * @return true为日历
     */
    private boolean isCalendarView() {
        return fragmentType == FragmentType.DAY;
    }

    /**
     * 判断是否为所有班级
     *
     * @return true为所有班级
     */
    private boolean isAllView() {
        return fragmentType == FragmentType.ALL;
    }

    /**
     * 判断是否为包内页面
     *
     * @return true为包内页面
     */
    private boolean isPackageDetailView() {
        return fragmentType == FragmentType.DETAIL;
    }

    /**
     * @return 是否支持隐藏教室
     */
    private boolean isSupportHide() {
        // 日历一个都不允许隐藏
        return !isCalendarView();
    }

    /**
     * Pull-to-refresh always reloads from the first page.
     */
    private void initListener() {
        swipeRefView.setOnRefreshListener(() -> getList(true, false));
        // When isOutScroll is true the adapter's load-more footer is not installed; the outer
        // AutoScrollRelativeLayout calls mOnScrollEndListener instead, and onDestroy removes it.
        // Otherwise the footer asks the presenter for the next page with isRefresh false.
        if (isOutScroll()){
            AutoScrollRelativeLayout parentScrollView = getParentScrollView();
            if (parentScrollView != null){
                // 周日历由外层滚动控件触发加载更多
                parentScrollView.addOnScrollEndListener(mOnScrollEndListener);
            }
        }else {
            classRoomAdapter.setLoadMoreView(new CourseListLoadMoreView());
            classRoomAdapter.setOnLoadMoreListener(() -> presenter.getVisibleClassRoomList(false, isCalendarView()), recycleClassroom);
            // Keeps the footer from firing when the first page does not fill the grid; this is
            // re-applied after every result in callBackClassRoomList.
            classRoomAdapter.disableLoadMoreIfNotFullPage();
        }
        // Rapid repeated taps are dropped. In edit mode a tap toggles the item in the map for its
        // type and redraws only that cell; otherwise the item is opened, except in online mode
        // when the network check reports no connection.
        classRoomAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            boolean editMode = classRoomAdapter.isEditMode();
            ClassRoomDetail item = classRoomAdapter.getItem(position);
            if (item == null) return;
            int itemType = item.getItemType();
            // 选中模式
            if (editMode) {
                String currentId = getMapKeyId(item);
                HashMap<String, ClassRoomDetail> map = getCheckHashMap(itemType);
                boolean containsCurrentClickItem = map.containsKey(currentId);
                if (containsCurrentClickItem) {
                    map.remove(currentId);
                } else {
                    map.put(currentId, item);
                }
                classRoomAdapter.notifyItemChanged(position);
                changeNumAndAllStatus();
            } else {
                // 正常逻辑
                // 仅在线状态下，点击时检测网络是否可用
                if (!AppModeManager.getInstance().isOffLine()) {
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                        return;
                    }
                }

                onItemClick(item, itemType, position);
            }
        });
        // 长按进入选择模式
        classRoomAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            if (!classRoomAdapter.isEditMode()) {
                ClassRoomDetail item = classRoomAdapter.getItem(position);
                getCheckHashMap(item.getItemType()).put(getMapKeyId(item), item);
                classRoomAdapter.setEditMode(true);
                doBottomAnimEventView(true);
                // 设置activity编辑状态
                FragmentActivity activity = getActivity();
                if (activity instanceof IEditStatusView) {
                    ((IEditStatusView) activity).setEditStatus(true);
                }
                classRoomAdapter.notifyDataSetChanged();
                changeNumAndAllStatus();
            }
            return false;
        });

        llErrorLayout.setOnClickListener(this);
        // 返回时先退出选择模式
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.addBackInterpolator(backInterpolator);
        }

        // Both buttons go through onClick, which dispatches on the view id.
        tvHide.setOnClickListener(this::onClick);
        tvCollect.setOnClickListener(this::onClick);
    }

    /**
     * Type 1 broadcasts "enter_class_detail" with the item; type 2 opens ClassPackageActivity with
     * the folder id under KEY_PACKAGE_ID and the name under "key_package_name". Any other type,
     * such as the full-row type 4, does nothing.
     */
    private void onItemClick(ClassRoomDetail item, int itemType, int position) {
        if (itemType == 1) {
            // 进入教室详情
            ContextMessage.sendMsg("enter_class_detail", item);
        } else if (itemType == 2) {
            // 进入文件夹
            Bundle bundle = new Bundle();
            bundle.putString(KEY_PACKAGE_ID, item.getFolderId());
            bundle.putString("key_package_name", item.getFolderName());
            ClassPackageActivity.launcher(getContext(), ClassPackageActivity.class, bundle);
        }
    }

    /**
     * Slides the bottom bar by animating translationY linearly over 100ms: showing runs from 72dp
     * down to 0, hiding from 0 up to 72dp. The grid's bottom padding switches at once, before the
     * animation runs.
     */
    private void doBottomAnimEventView(boolean isShow){
        int startValue = DisplayUtil.dp2px(getContext(), 72);
        int endValue = 0;
        if (!isShow) {
            startValue = 0;
            endValue = DisplayUtil.dp2px(getContext(), 72);
        }

        recycleClassroom.setPadding(0,0,0,isShow ? recyclePaddingBottom : 0);
        ValueAnimator anim = ValueAnimator.ofInt(startValue, endValue);
        anim.addUpdateListener(animation -> {
            int currentVal = (int) animation.getAnimatedValue();
            rlBottomEvent.setTranslationY(currentVal);
        });
        anim.setDuration(100);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    /**
     * 改变选中个数 或者 选中状态
     */
    private void changeNumAndAllStatus() {
        // 日历不需要处理全选模式
        if (isCalendarView()) return;
        // For example, 3 folders and 5 classrooms checked in an adapter that reports 8 items gives
        // setCheckAll(true) and setNum("8"); the hide and collect buttons are enabled only while
        // at least one item is checked.
        int selectCount = checkPackageMap.size() + checkClassMap.size();
        int totalListCount = 0;
        if (classRoomAdapter != null) {
            totalListCount = classRoomAdapter.getItemCount();
        }
        FragmentActivity activity = getActivity();
        boolean isAllSelect = false;
        if (activity instanceof IEditStatusView) {
            isAllSelect = totalListCount == selectCount;
            ((IEditStatusView) activity).setCheckAll(isAllSelect);
            ((IEditStatusView) activity).setNum(String.valueOf(selectCount));
        }
        tvHide.setEnabled(selectCount > 0);
        tvCollect.setEnabled(selectCount > 0);
    }

    /**
     * 全选操作改变页面状态
     *
     * @param checkAll 是否全选
     */
    public void setAllSelectStatus(boolean checkAll) {
        if (classRoomAdapter == null) return;
        List<ClassRoomDetail> data = classRoomAdapter.getData();
        if (Utils.isListEmpty(data)) return;
        // Covers only the items already loaded; pages that arrive later while the host reports
        // check-all are filled in by checkAllDeal.
        for (ClassRoomDetail item : data) {
            HashMap<String, ClassRoomDetail> map = getCheckHashMap(item.getItemType());
            String id = getMapKeyId(item);
            if (checkAll) {
                map.put(id, item);
            } else {
                map.remove(id);
            }
        }
        classRoomAdapter.notifyDataSetChanged();
        changeNumAndAllStatus();
    }

    /**
     * 退出选择模式
     *
     * @return 之前是否为编辑模式
     */
    public boolean cancelEditMode() {
        boolean editMode = classRoomAdapter.isEditMode();
        if (editMode) {
            // 清空缓存数据
            doBottomAnimEventView(false);
            checkClassMap.clear();
            checkPackageMap.clear();
            FragmentActivity activity = getActivity();
            if (activity instanceof IEditStatusView) {
                ((IEditStatusView) activity).setEditStatus(false);
                ((IEditStatusView) activity).setCheckAll(false);
            }
            if (classRoomAdapter != null) {
                classRoomAdapter.setEditMode(false);
                classRoomAdapter.notifyDataSetChanged();
            }
        }
        return editMode;
    }

    /**
     * 教室列表数据回调
     *
     * @param isRefresh 是否刷新
     * @param list      list
     */
    @Override
    public void callBackClassRoomList(boolean isRefresh, ArrayList<ClassRoomDetail> list) {
        // Both spinners and the error layout are cleared first, whatever the list holds.
        swipeRefView.setRefreshing(false);
        hideCalendarProgress();
        hideErrorView();
        try {
            // Sets the adapter's current time: the month calendar uses the selected date, the
            // other modes use the first item's server time when the list is non-empty, and the
            // week calendar leaves the time unchanged.
            if (isCalendarView()){
                // 月日历使用日历日期作为当前时间
                if (!HomePageActivity.isWeekCalendar()) {
                    classRoomAdapter.setCurrentTimeMillions(localDate.toDate().getTime());
                }
            }else {
                if (!Utils.isListEmpty(list)) {
                    // 空内容不处理 使用接口返回的系统时间
                    classRoomAdapter.setCurrentTimeMillions(list.get(0).getCurrentSystemTime());
                }
            }

            // A refresh drops the selection and the old data before replacing it. The month
            // calendar reports to XhCalendarDataManager whether the presenter's date has any
            // classes, and the week calendar sizes the load-more padding from the new list.
            if (isRefresh) {
                // 清除选中
                checkClassMap.clear();
                checkPackageMap.clear();
                classRoomAdapter.getData().clear();
                if (isCalendarView()) {
                    // 月日历需要增加适配
                    if (!HomePageActivity.isWeekCalendar()) {
                        XhCalendarDataManager.getInstance().callbackLocalDate(presenter.getLocalDate(),!Utils.isListEmpty(list));
                    } else {
                        setLoadMorePaddingTop(list);
                    }
                }
                // Runs before the data is handed to the adapter, so new items are already in the
                // maps when their cells are drawn.
                checkAllDeal(list);
                classRoomAdapter.setNewData(list);
            } else {
                checkAllDeal(list);
                classRoomAdapter.addData(list);
                // An empty page ends load-more; a non-empty one re-arms the footer for the next
                // page.
                if (list.isEmpty()) {
                    classRoomAdapter.loadMoreEnd();
                } else {
                    classRoomAdapter.loadMoreComplete();
                }
            }
            classRoomAdapter.disableLoadMoreIfNotFullPage();
            changeNumAndAllStatus();
            changEmptyViewState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按行数估算条目占用高度，列表剩余高度作为加载更多的顶部间距
     *
     * @param list
     */
    private void setLoadMorePaddingTop(ArrayList<ClassRoomDetail> list) {
        // 每行高度及行间距
        final int lineHeightDp = 215;
        final int verticalHeightDp = 14;
        int totalTopHeightDp = 0, realIndex = 0;
        for (ClassRoomDetail classRoomDetail : list) {
            if (classRoomDetail.getItemType() == 4) continue;
            realIndex++;
            if (realIndex % 4 == 1) {
                totalTopHeightDp = totalTopHeightDp + lineHeightDp + verticalHeightDp;
            }
        }
        // 使用列表高度 减去 条目的高度 剩余即所使用高度
        int topHeightReal = recycleClassroom.getHeight();
        int totalTopHeightPx = DisplayUtil.dp2px(getContext(), totalTopHeightDp);
        if (topHeightReal >= totalTopHeightPx){
            classRoomAdapter.setLoadMorePaddingTop(topHeightReal - totalTopHeightPx);
        }else {
            // 条目超出列表高度时使用默认值
            classRoomAdapter.setLoadMorePaddingTop(DisplayUtil.dp2px(getContext(), 60));
        }
    }

    /**
     * 选择是否全选状态
     * @param list
     */
    private void checkAllDeal(ArrayList<ClassRoomDetail> list) {
        if (Utils.isListEmpty(list)) return;
        if (isCalendarView()) return;
        // 如果是全选状态则全部填充
        FragmentActivity attachActivity = getActivity();
        boolean checkAll = false;
        if (attachActivity instanceof IEditStatusView){
            checkAll = ((IEditStatusView) attachActivity).isCheckAll();
        }
        if (checkAll){
            for (ClassRoomDetail item : list) {
                getCheckHashMap(item.getItemType()).put(getMapKeyId(item), item);
            }
        }
    }

    private void showErrorView() {
        llErrorLayout.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        llErrorLayout.setVisibility(View.GONE);
    }


    private void showCalendarProgressView(){
        calendarProgressView.setVisibility(View.VISIBLE);
    }

    private void hideCalendarProgress(){
        // Tolerates being called before the view is bound.
        if (calendarProgressView != null){
            calendarProgressView.setVisibility(View.GONE);
        }
    }


    /**
     * 非成功接口数据回调
     *
     * @param code
     * @param message
     */
    @Override
    public void callBackHasError(int code, String message) {
        swipeRefView.setRefreshing(false);
        hideCalendarProgress();
        HttpCallBackHandleHelper.getInstance().showErrorToast(code, message);
    }

    /**
     * 接口请求失败
     *
     * @param isRefresh
     */
    @Override
    public void callBackListError(boolean isRefresh) {
        swipeRefView.setRefreshing(false);
        hideCalendarProgress();
        if (isRefresh) {
            // 隐藏空状态
            tvEmpty.setVisibility(View.GONE);
            // 显示错误状态
            showErrorView();
            // 清除原先资源
            classRoomAdapter.getData().clear();
            classRoomAdapter.notifyDataSetChanged();
        } else {
            classRoomAdapter.loadMoreEnd();
        }
    }

    /**
     * @return 列表偏移量
     */
    @Override
    public int getClassListOffset() {
        if (classRoomAdapter != null){
            int itemCount = classRoomAdapter.getItemCount();
            return Math.max(itemCount - 1, 0);
        }
        return 0;
    }

    private void changEmptyViewState() {
        if (Utils.isListEmpty(classRoomAdapter.getData())) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    //班级刷新
    private static final String CLASS_REFRESH_WITH_RESTORE = "class_refresh_with_restore";
    //班级列表调课/停课 需要同步
    private String SCHOOL_MODE_CHANGE_SUCCESS_UPDATE_CLASSROOM = "schoolmode_change_success_update_classroom";
    private String SCHOOL_MODE_STUDENT_UPDATE_CLASSLIST = "schoolmode_student_update_classlist";
    private String CLASS_REFRESH_SINGLE = "refresh_single_classroom";
    //学生版收藏
    private static final String STU_COLLECTED_CLASSROOM = "stu_collected_classroom";
    //学生版隐藏
    private static final String STU_HIDE_CLASSROOM = "stu_hide_classroom";

    @Override
    public void onMsgEvent(String key, Object object) {
        // The base class sees every message first; this fragment then matches the key against the
        // constants above.
        super.onMsgEvent(key, object);
        if (key.equals(CLASS_REFRESH_WITH_RESTORE)) {
            getList(true, false);
        } else if (key.equals(SCHOOL_MODE_CHANGE_SUCCESS_UPDATE_CLASSROOM)) {
            // A null payload is ignored for this key; the other keys cast their payload without
            // that check.
            if (object == null) return;
            if (classRoomAdapter != null) {
                classRoomAdapter.updateSchoolModeTag((UpdateSchoolModeBean) object);
            }
        } else if (key.equals(SCHOOL_MODE_STUDENT_UPDATE_CLASSLIST)) {
            if (classRoomAdapter != null) {
                classRoomAdapter.updateSchoolMode((UpdateSchoolModeBean) object);
            }
        } else if (key.equals(CLASS_REFRESH_SINGLE)) {
            // The adapter's current time is taken from the refreshed classroom before the
            // classroom itself is updated.
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) object;
            if (classRoomAdapter != null) {
                classRoomAdapter.setCurrentTimeMillions(classRoomDetail.getCurrentSystemTime());
                classRoomAdapter.updateClassRoom(classRoomDetail);
            }
        } else if (key.equals(STU_COLLECTED_CLASSROOM)) {
            // Only the ALL view, and only for move-in notices, and the calendar apply collected
            // changes; DETAIL fragments ignore this key.
            if (object instanceof MovePackageNotifyBean) {
                MovePackageNotifyBean movePackageNotifyBean = (MovePackageNotifyBean) object;
                // 外面
                if (isAllView() && movePackageNotifyBean.isMoveIn()) {
                    HLog.d(TAG,"外面收藏：" + movePackageNotifyBean.toString());
                    if (classRoomAdapter != null) {
                        classRoomAdapter.updateClassRoomAndFolderCollected(movePackageNotifyBean);
                    }
                }

                // 日历
                if (isCalendarView()) {
                    if (classRoomAdapter != null) {
                        HLog.d(TAG,"日历收藏：" + movePackageNotifyBean.toString());
                        classRoomAdapter.updateClassRoomAndFolderCollected(movePackageNotifyBean);
                    }
                }
            }
        } else if (key.equals(STU_HIDE_CLASSROOM)) {
            // ALL handles move-in by removing folders and classrooms and move-out by updating
            // folder info; DETAIL removes the listed classroom ids on move-out; the calendar
            // removes in both cases. The empty text is re-evaluated afterwards.
            if (object instanceof MovePackageNotifyBean) {
                MovePackageNotifyBean movePackageNotifyBean = (MovePackageNotifyBean) object;
                // 外面 处理文件夹内课堂隐藏
                if (isAllView()) {
                    if (movePackageNotifyBean.isMoveIn()){
                        HLog.d(TAG,"外面隐藏：" + movePackageNotifyBean.toString());
                        if (classRoomAdapter != null) {
                            classRoomAdapter.removePackageAndClassRooms(movePackageNotifyBean);
                        }
                    }else if (movePackageNotifyBean.isMoveOut()){
                        HLog.d(TAG,"里面隐藏：" + movePackageNotifyBean.toString());
                        if (classRoomAdapter != null) {
                            classRoomAdapter.deleteUpdatePackageInfo(movePackageNotifyBean);
                        }
                    }

                }
                // 里面
                if (isPackageDetailView()) {
                    if (movePackageNotifyBean.isMoveOut()) {
                        HLog.d(TAG,"隐藏：" + movePackageNotifyBean.toString());
                        if (classRoomAdapter != null) {
                            classRoomAdapter.removeClassRooms(movePackageNotifyBean.getClassRoomIds());
                        }
                    }
                }

                if (isCalendarView()) {
                    if (classRoomAdapter != null) {
                        HLog.d(TAG,"日历隐藏：" + movePackageNotifyBean.toString());
                        classRoomAdapter.removePackageAndClassRooms(movePackageNotifyBean);
                    }
                }
                changEmptyViewState();
            }
        }
    }

    private boolean isSupportCollected() {
        // 仅所有班级界面支持收藏
        return isAllView();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ll_error_layout) {
            // A fast second tap on the error layout is still tracked but does not reload; every
            // path through this method records the click exactly once.
            if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            getList(true, false);
        } else if (vId == R.id.tv_hide) {
            // Sends this fragment's packageId together with both selection maps; edit mode is left
            // when the presenter reports success.
            presenter.hideClassRoom(packageId, checkPackageMap, checkClassMap);
        } else if (vId == R.id.tv_collect) {
            presenter.collected(packageId, checkPackageMap, checkClassMap);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 隐藏成功回调
     * @param folderId              父文件夹id
     * @param hiddenMoveInIds       隐藏的id
     * @param hiddenMoveOutIds      隐藏的包id
     * @param tip
     */
    @Override
    public void callBackHideSuccess(String folderId,ArrayList<String> hiddenMoveInIds, ArrayList<String> hiddenMoveOutIds, String tip) {
        // The tip is shown only when something was hidden and the tip is non-empty; edit mode is
        // left in every case.
        if (!Utils.isListEmpty(hiddenMoveInIds) || !Utils.isListEmpty(hiddenMoveOutIds)) {
            if (!TextUtils.isEmpty(tip)) {
                ToastUtils.showShort(tip);
            }
        }

        cancelEditMode();
    }

    /**
     * 收藏成功回调
     * @param folderId              父文件夹id
     * @param collectedMoveInIds    收藏的id
     * @param collectedMoveOutIds   收藏的包id
     * @param tip
     */
    @Override
    public void callBackCollectedSuccess(String folderId,ArrayList<String> collectedMoveInIds, ArrayList<String> collectedMoveOutIds, String tip) {
        // When nothing was collected the tip is shown unconditionally; otherwise only when it is
        // non-empty. Edit mode is then left.
        if (Utils.isListEmpty(collectedMoveInIds) && Utils.isListEmpty(collectedMoveOutIds)) {
            ToastUtils.showShort(tip);
        } else {
            if (!TextUtils.isEmpty(tip)) {
                ToastUtils.showShort(tip);
            }
        }
        cancelEditMode();
    }

    /**
     * 点击筛选项回调
     * @param item
     */
    public void setFilterLimit(FilterItem item) {
        // Updates the presenter's filter and refreshes at once, whether or not the fragment is
        // visible.
        presenter.setFilterLimit(item);
        getList(true,false);
    }

    /**
     * 点击科目回调
     * @param item
     */
    public void setPackageFilter(FilterItem item) {
        presenter.setPackageFilter(item);
        getList(true,false);
    }

    public void tabClick() {
        getList(true, false);
    }

    /**
     * Type 2 maps to folders; every other type, including 1 and 4, maps to classrooms.
     */
    private HashMap<String, ClassRoomDetail> getCheckHashMap(int itemType) {
        if (itemType == 2) {
            return checkPackageMap;
        } else {
            return checkClassMap;
        }
    }

    /**
     * Type 1 items are keyed by classroom id; any other type is keyed by folder id.
     */
    private String getMapKeyId(ClassRoomDetail item) {
        return item.getItemType() == 1 ?
                item.getClassroomId() : item.getFolderId();
    }


    /**
     * Loads the next page at the end of an outer scroll only when: the calendar fragment is
     * visible, views and adapter exist with at least one item, the scroll did not end at the top,
     * the presenter has more data, and recycleClassroom.getDownOrUp() is false. The call goes to
     * getList with isRefresh false.
     */
    private final AutoScrollRelativeLayout.OnScrollEndListener mOnScrollEndListener = isTop -> {
        boolean isCalendar = isCalendarView();
        // 不可见时则不准继续加载
        if (isCalendar && !fragmentVisible){
            return;
        }

        if (classRoomAdapter == null || swipeRefView == null) return;

        if (classRoomAdapter.getItemCount() <= 0) return;

        // 如果是回到页面顶部 则不加载更多
        if (isTop) return;

        // 还有更多数据时才加载
        boolean canLoadMore = presenter.canLoadMore();
        if (canLoadMore && !recycleClassroom.getDownOrUp()) {
            getList(false, false);
        }
    };
    /**
     * Kept in a field so the instance registered in initListener is the same one removed in
     * onDestroy.
     */
    private final Interpolator backInterpolator = this::cancelEditMode;
    private int recyclePaddingBottom;

    // 移除监听
    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.removeBackInterpolator(backInterpolator);
        }
        if (isOutScroll()){
            AutoScrollRelativeLayout parentScrollView = getParentScrollView();
            if (parentScrollView != null){
                parentScrollView.removeOnScrollEndListener(mOnScrollEndListener);
            }
        }
    }

    /**
     * Only a HomePageActivity host supplies the outer scroll view; any other host yields null, and
     * callers skip the listener.
     */
    private AutoScrollRelativeLayout getParentScrollView() {
        FragmentActivity activity = getActivity();
        if (activity instanceof HomePageActivity){
            return ((HomePageActivity) activity).getAutoScrollView();
        }
        return null;
    }


    /**
     * 是否由外层滚动控件处理滚动
     * @return
     */
    public boolean isOutScroll() {
        return HomePageActivity.isWeekCalendar() && isCalendarView();
    }
}
