/*
 * Presenter contract for classroom search. The view asks for a first or later page of a given
 * type. Results, errors and join outcomes come back through the callBack and apply methods.
 */
package com.xh.smartclassstu.searchclassroom.presenter;

import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.xhcore.common.base.IBasePresenter;

/**
 * 搜索课堂：按类型分页搜索，申请加入课堂
 */
public interface ISearchClassRoomPresenter extends IBasePresenter {

    /**
     * @param type 0 课堂名称，1 教师姓名，2 课堂ID，3 完整的名称、姓名或ID
     */
    void queryClassRoom(boolean isFirstPage, int type);

    void callBackQueryClassRoomDetails(boolean isFirstPage, ClassRoomListResponseBean.ClassListResponseBean data);

    void callBackHasError(int errorCode, String errorMes);

    void applyJoinClassRoom(ClassRoomDetail classRoomDetail);

    void applySuccess(ClassRoomDetail classRoomDetail);

    void updateClassListSchoolMode(Object data);
}
