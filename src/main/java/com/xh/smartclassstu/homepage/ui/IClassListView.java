/*
 * Callbacks for a paged classroom list. Each list result or list error says whether it came from a
 * refresh. Hide and collect results carry the folder, the ids moved in and out, and a tip to show.
 */
package com.xh.smartclassstu.homepage.ui;

import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

/**
 * 教室列表：分页数据、隐藏和收藏的结果
 */
public interface IClassListView extends IBaseView {

    void callBackClassRoomList(boolean isRefresh, ArrayList<ClassRoomDetail> list);

    void callBackListError(boolean isRefresh);

    void callBackHasError(int code, String message);

    void callBackHideSuccess(String folderId, ArrayList<String> hiddenMoveInIds, ArrayList<String> hiddenMoveOutIds, String tip);

    void callBackCollectedSuccess(String folderId, ArrayList<String> collectedMoveInIds, ArrayList<String> collectedMoveOutIds, String tip);

    /**
     * @return 已加载的条目数，加载更多时从这里接着取
     */
    int getClassListOffset();

    void showProgress();

    void hideProgress();
}
