/*
 * Contract for the student class-list presenter: loading visible or hidden classrooms a page at a
 * time, narrowing the query by date, class filter, package filter and request type, and running
 * hide and collect actions whose results come back through the success and error callbacks.
 */
package com.xh.smartclassstu.homepage.presenter;

import com.xh.newCalendar.bean.RangeDateBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.homepage.ui.impl.ClassListFragment;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;

import org.joda.time.LocalDate;

public interface IClassListPresenter extends IBasePresenter {
    void getVisibleClassRoomList(boolean isRefresh, boolean isForceRefresh);

    void getHideClassRoomList(boolean isRefresh);

    void setRangeDate(RangeDateBean rangeDateBean);

    void setLocalDate(LocalDate localDate);

    void hideClassRoom(String packageId, HashMap<String, ClassRoomDetail> folderMap, HashMap<String, ClassRoomDetail> classroomMap);

    /**
     * Called by the model with the comma-joined ids it sent and the ids the server reported as
     * failed, either of which lists may be null.
     */
    void hideSuccessCallBack(String packageId, String folderIds, String classroomIds, HashMap<String, ClassRoomDetail> classroomMap, ArrayList<String> failedClassroomIds, ArrayList<String> failedFolderIds, String msg);

    void setFilterLimit(FilterItem mFilterItem);

    void setPackageFilter(FilterItem packageFilterItem);

    void setRequestType(ClassListFragment.FragmentType requestListType,String packageId);

    void collected(String packageId, HashMap<String, ClassRoomDetail> folderMap, HashMap<String, ClassRoomDetail> classroomMap);

    void collectedSuccessCallBack(String packageId, String folderIds, String classroomIds, HashMap<String, ClassRoomDetail> classroomMap, ArrayList<String> failedClassroomIds, ArrayList<String> failedFolderIds, String msg);

    boolean canLoadMore();

    void callBackHasError(int code, String msg);

    boolean isSameLimit();
}
