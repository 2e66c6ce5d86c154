/*
 * View contract for classroom search. It supplies the typed search text, shows result pages and
 * join success, reports errors and shows or hides a progress indicator.
 */
package com.xh.smartclassstu.searchclassroom.ui;

import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

/**
 * 搜索课堂页面
 */
public interface ISearchClassRoomView extends IBaseView {

    String getSearchContent();

    void callBackQueryClassRoomDetails(boolean isFirstPage, ArrayList<ClassRoomDetail> list);

    void applySuccess(ClassRoomDetail classRoomDetail);

    /**
     * @param errorCode -1 无网络，-2 搜索内容为空，其余为接口返回
     */
    void callBackHasError(int errorCode, String errorMes);

    void showProgress();

    void hideProgress();
}
