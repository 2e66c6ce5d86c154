/*
 * Drives the student class list: it turns the current filters, dates, package and request type
 * into a ClassListRequestBean, runs it through GetClassListTask and hands the pages to
 * IClassListView, and it forwards hide and collect actions to ClassListModel, then turns the
 * model's replies into ContextMessage broadcasts and view updates. Values set through
 * setRangeDate, setLocalDate, setFilterLimit, setPackageFilter and setRequestType are only read by
 * the next getList, so they must be set before the request they should shape. Paging state lives
 * in isLoadMore, which blocks a second load-more until the running one answers, and isLast, which
 * canLoadMore reports.
 */
package com.xh.smartclassstu.homepage.presenter.impl;

import android.text.TextUtils;

import com.xh.commbean.MovePackageNotifyBean;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.requestbean.ClassListRequestBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.homepage.ClassListConfig;
import com.xh.smartclassstu.homepage.model.impl.ClassListModel;
import com.xh.smartclassstu.homepage.presenter.IClassListPresenter;
import com.xh.smartclassstu.homepage.task.GetClassListTask;
import com.xh.smartclassstu.homepage.ui.IClassListView;
import com.xh.smartclassstu.homepage.ui.impl.ClassListFragment;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.LocalDate;

public class ClassListPresenter extends XhBasePresenter<IClassListView> implements IClassListPresenter {

    /**
     * Results go to this reference, while mView from XhBasePresenter is used for null checks and
     * the paging offset.
     */
    private final IClassListView classListView;
    private final ClassListModel classListModel;
    private GetClassListTask getClassListTask;
    private RangeDateBean rangeDateBean;
    private boolean isLast = false;
    /**
     * Never reassigned, so the request bean always receives 0 here.
     */
    private int defaultPage = 0;
    private FilterItem mFilterItem;
    private FilterItem packageFilterItem;
    private ArrayList<FilterItem> filterItems = new ArrayList<>();
    /**
     * JSON of filterItems, or an empty string when no class filter is set.
     */
    private String filters = "";
    private LocalDate localDate;
    private boolean isLoadMore= false;

    public ClassListPresenter(IClassListView classListView) {
        this.classListView = classListView;
        classListModel = new ClassListModel(this);

        // Picks the package filter at the saved tab position, defaulting to 0; the helper's
        // package list must be at least that long.
        Integer tabPosition = XHSPUtil.get("tea_package_order_position", 0);
        packageFilterItem = (FilterItem) FilterItemsAbilitiesHelper.getInstance().getPackageFilterItems().get(tabPosition);

        ArrayList<FilterItem> tempFilters = FilterItemsAbilitiesHelper.getInstance().getFilterItems();
        if (!Utils.isListEmpty(tempFilters)) {
            mFilterItem = tempFilters.get(0);
        }
    }

    @Override
    public void getVisibleClassRoomList(boolean isRefresh, boolean isForceRefresh) {
        // 0: visible classrooms
        getList(isRefresh, 0, isForceRefresh);
    }

    @Override
    public void getHideClassRoomList(boolean isRefresh) {
        // 1: hidden classrooms
        getList(isRefresh, 1, false);
    }

    public void getList(boolean isRefresh, int visible, boolean isForceRefresh) {
        ZhLog.logNoToSave("获取课堂列表");
        // A refresh asks for offset 0; a load-more uses the view's current list offset and sets
        // isLoadMore until a callback clears it. With no view attached a load-more falls back to
        // offset 0 without setting the flag.
        int page = 0;
        if (!isRefresh && mView!=null) {
            // Drops a load-more issued while another is still running.
            if(isLoadMore){
                HLog.d("getList","正在加载更多，无需重复操作");
                return;
            }
            isLoadMore = true;
            page = mView.getClassListOffset();
        }

        // The list is rebuilt on every call and holds at most the one class filter before being
        // serialised.
        filterItems.clear();
        if (mFilterItem != null) {
            filterItems.add(mFilterItem);
            filters = GsonUtil.toJsonStr(filterItems);
        } else {
            filters = "";
        }

        long endTime = 0;
        long startTime = 0;
        int limit = ClassListConfig.PAGE_SIZE;
        boolean weekCalendar = HomePageActivity.isWeekCalendar();
        // Week mode with a range covers whole days: from midnight of the start date to midnight
        // after the end date, so a Monday-to-Sunday range ends at the next Monday's midnight. The
        // limit rises to 1000 so the week arrives in one page. Otherwise a single day uses the
        // same midnight-to-midnight span, and with neither date both times stay 0.
        if (weekCalendar && rangeDateBean != null) {
            startTime = rangeDateBean.getStartDate().toDate().getTime();
            endTime = rangeDateBean.getEndDate().plusDays(1).toDate().getTime();
            limit = 1000;
        } else if(localDate != null){
            startTime = localDate.toDate().getTime();
            endTime = localDate.plusDays(1).toDate().getTime();
        }

        // packageFilterItem must be non-null here; the constructor sets it and setPackageFilter
        // can replace it.
        int type = packageFilterItem.getType();
        ClassListRequestBean classListRequestBean = new ClassListRequestBean(page, limit, defaultPage, endTime, startTime, type, packageId, filters);
        // Only the DAY fragment type asks for a calendar request; any other type, or none set yet,
        // asks for all.
        if (requestListType == ClassListFragment.FragmentType.DAY) {
            classListRequestBean.setRequestTypeCalendar();
        } else {
            classListRequestBean.setRequestTypeAll();
        }
        classListRequestBean.setVisible(visible);
        // Clears the old task's callback before replacing it, since only the newest request's
        // listener should update the view.
        if (getClassListTask != null) {
            getClassListTask.clearTaskCallBack();
        }
        getClassListTask = new GetClassListTask();
        getClassListTask.getClassList(classListRequestBean, new GetClassListTask.OnTaskCallBackListener() {
            @Override
            public void callBackClassRoomList(boolean isRefresh, ClassRoomListResponseBean.ClassListResponseBean classListResponseBean) {
                // Reset before the view check so that a detached view cannot leave load-more
                // blocked.
                isLoadMore = false;
                if (mViewIsNull()) {
                    return;
                }
                if (classListResponseBean != null) {
                    // In week mode the server's flag is replaced below: the list counts as last
                    // only when it comes back empty.
                    isLast = classListResponseBean.isLast();
                    ArrayList<ClassRoomDetail> list = classListResponseBean.getPage();
                    // A null page list produces no view callback at all and keeps the server's
                    // isLast.
                    if (list != null) {
                        if (rangeDateBean != null && weekCalendar) {
                            isLast = list.size() == 0;
                            // A non-empty week list gets one placeholder of item type 4 appended,
                            // so three classrooms reach the view as four items; an empty list is
                            // passed on unchanged.
                            if (list.size() > 0) {
                                //添加一个替补条目代替空白展示
                                ClassRoomDetail classRoomDetail = new ClassRoomDetail();
                                classRoomDetail.setItemType(4);
                                list.add(classRoomDetail);
                            }
                            classListView.callBackClassRoomList(isRefresh, list);
                        } else {
                            classListView.callBackClassRoomList(isRefresh, list);
                        }
                    }
                } else {
                    // No response body counts as the end of the list, and the view receives an
                    // empty one.
                    isLast = true;
                    classListView.callBackClassRoomList(isRefresh, new ArrayList<>());
                }
            }

            @Override
            public void callBackHasError(boolean isRefresh, int code, String msg) {
                isLoadMore = false;
                if (mViewIsNull()) {
                    return;
                }
                // The toast only appears for refresh failures; a failed load-more reports solely
                // through callBackListError.
                if (isRefresh) {
                    ToastUtils.showShort(msg);
                }
                classListView.callBackListError(isRefresh);
            }
        });
    }

    @Override
    public void setRangeDate(RangeDateBean rangeDateBean) {
        this.rangeDateBean = rangeDateBean;
    }

    @Override
    public void setLocalDate(LocalDate localDate) {
        this.localDate = localDate;
    }

    public LocalDate getLocalDate() {
        return localDate;
    }

    @Override
    public void hideClassRoom(String packageId, HashMap<String, ClassRoomDetail> folderMap, HashMap<String, ClassRoomDetail> classroomMap) {
        // The progress shown here is hidden by the success callbacks or by callBackHasError once
        // the model answers.
        classListView.showProgress();
        classListModel.hideClassRoom(packageId, folderMap, classroomMap);
    }

    @Override
    public void collected(String packageId, HashMap<String, ClassRoomDetail> folderMap, HashMap<String, ClassRoomDetail> classroomMap) {
        classListView.showProgress();
        classListModel.collected(packageId, folderMap, classroomMap);
    }

    @Override
    public void hideSuccessCallBack(String packageId, String folderIds, String classroomIds, HashMap<String, ClassRoomDetail> classroomMap, ArrayList<String> failedClassroomIds, ArrayList<String> failedFolderIds, String msg) {
        if (mViewIsNull()) {
            return;
        }
        //1.发消息通知列表中删除成功的数据
        String successClassroomIds = getSuccessId(classroomIds, failedClassroomIds);
        String successFolderIds = getSuccessId(folderIds, failedFolderIds);
        // A shallow copy, so dropping failed entries leaves the caller's map unchanged.
        HashMap<String, ClassRoomDetail> successClassroomMap = new HashMap<>(classroomMap);
        removeFailedMap(successClassroomMap, failedClassroomIds);
        // Broadcasts only the successful ids and classrooms under "stu_hide_classroom"; the view
        // is still given the failed lists to report.
        MovePackageNotifyBean bean = new MovePackageNotifyBean(successClassroomIds, packageId, "", successClassroomMap);
        bean.setFolderIds(successFolderIds);
        ContextMessage.sendMsg("stu_hide_classroom", bean);

        classListView.hideProgress();
        classListView.callBackHideSuccess(packageId, failedClassroomIds, failedFolderIds, msg);
    }

    @Override
    public void collectedSuccessCallBack(String packageId, String folderIds, String classroomIds, HashMap<String, ClassRoomDetail> classroomMap, ArrayList<String> failedClassroomIds, ArrayList<String> failedFolderIds, String msg) {
        if (mViewIsNull()) {
            return;
        }

        //1.发消息通知列表中删除成功的数据
        String successClassroomIds = getSuccessId(classroomIds, failedClassroomIds);
        String successFolderIds = getSuccessId(folderIds, failedFolderIds);
        HashMap<String, ClassRoomDetail> successClassroomMap = new HashMap<>(classroomMap);
        removeFailedMap(successClassroomMap, failedClassroomIds);
        // Same filtering as hideSuccessCallBack, broadcast under "stu_collected_classroom".
        MovePackageNotifyBean bean = new MovePackageNotifyBean(successClassroomIds, packageId, "", successClassroomMap);
        bean.setFolderIds(successFolderIds);
        ContextMessage.sendMsg("stu_collected_classroom", bean);

        classListView.hideProgress();
        classListView.callBackCollectedSuccess(packageId, failedClassroomIds, failedFolderIds, msg);
    }

    @Override
    public boolean canLoadMore() {
        // Follows isLast from the most recent list callback.
        return !isLast;
    }

    @Override
    public void callBackHasError(int code, String msg) {
        classListView.hideProgress();
        classListView.callBackHasError(code, msg);
    }

    public boolean mViewIsNull() {
        return mView == null;
    }

    @Override
    public void setFilterLimit(FilterItem filterItem) {
        this.mFilterItem = filterItem;
    }

    @Override
    public void setPackageFilter(FilterItem packageFilterItem) {
        this.packageFilterItem = packageFilterItem;
    }

    private ClassListFragment.FragmentType requestListType;
    private String packageId;

    @Override
    public void setRequestType(ClassListFragment.FragmentType requestListType,String packageId) {
        this.requestListType = requestListType;
        this.packageId = packageId;
    }

    /**
     * With config code 3 and presenter code 3 this returns true. With config 5 and presenter 3, or
     * presenter null and config set, the presenter adopts the config filter and returns false. A
     * null config filter returns false and changes nothing.
     */
    @Override
    public boolean isSameLimit() {
        FilterItem configClassNameFilterItem = ClassListConfig.getInstance().getClassNameFilterItem();
        if (configClassNameFilterItem != null && mFilterItem != null) {
            if (configClassNameFilterItem.getCode() != mFilterItem.getCode()) {
                //设置全局的筛选根据班级限制
                setFilterLimit(configClassNameFilterItem);
            } else {
                return true;
            }
        } else if (configClassNameFilterItem != null) {
            setFilterLimit(configClassNameFilterItem);
        }
        return false;
    }

    /**
     * Removes failed ids from a comma-joined list: "a,b,c" with failed ["b"] gives "a,c", and all
     * ids failed gives "". An empty failed list returns the ids untouched.
     */
    private String getSuccessId(String ids, ArrayList<String> failedFolderIds) {
        if (Utils.isListEmpty(failedFolderIds)) {
            return ids;
        } else if (TextUtils.isEmpty(ids)) {
            return "";
        } else {
            String split[];
            if (ids.contains(",")) {
                split = ids.split(",");
            } else {
                split = new String[]{ids};
            }
            StringBuilder targetIds = new StringBuilder();
            for (String id : split) {
                if (!failedFolderIds.contains(id)) {
                    targetIds.append(id);
                    targetIds.append(",");
                }
            }
            String result = targetIds.toString();
            // Drops the trailing comma only when some id survived.
            if (!TextUtils.isEmpty(result)) {
                result = result.substring(0, result.length() - 1);
            }
            return result;
        }
    }

    /**
     * Removes entries by key, so it relies on the map being keyed by the same classroom ids the
     * server reports.
     */
    private void removeFailedMap(HashMap<String, ClassRoomDetail> successClassroomMap, ArrayList<String> failedClassroomIds) {
        if (!Utils.isListEmpty(failedClassroomIds)) {
            for (String failedClassroomId : failedClassroomIds) {
                successClassroomMap.remove(failedClassroomId);
            }
        }
    }
}
