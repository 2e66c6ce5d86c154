/*
 * Groups the view and presenter contracts for a screen listing collected and archived classrooms,
 * either at top level or inside one package. The presenter loads pages and acts on the selected
 * package and classroom maps; the view receives pages and failures, and the default methods with
 * empty bodies let an implementation handle only the delete, recover or clear results it needs.
 */
package com.xh.smartclassstu.homepage.presenter;

import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.base.IBasePresenter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public interface InvalidClassConstant {

    interface IRecycleBinView extends IBaseView {
        /**
         * 列表请求通知
         */
        void onGetListCallBack(ArrayList<ClassRoomDetail> mArrayList, boolean isRefresh, int pageNum);

        /**
         * 列表访问失败
         * @param isFirst 是否为第一次加载数据出错，如是则需要全页展示错误状态
         */
        void onGetListFailed(boolean isFirst);

        /**
         * 数据删除成功回调
         */
        default void deleteSuccessCallBack(String packageId, String folderIds, String classroomIds, HashMap<String, ClassRoomDetail> classroomMap, ArrayList<String> failedClassroomIds, ArrayList<String> failedFolderIds, String msg){};

        /**
         * 数据还原成功回调
         */
        default void recoverDataSuccess(String packageId, String folderIds, String classroomIds, HashMap<String, ClassRoomDetail> classroomMap, ArrayList<String> failedClassroomIds, ArrayList<String> failedFolderIds, String msg){}

        /**
         * 清空回收站数据成功
         */
        default void cleanRecycleSuccess(){}
    }

    interface IRecycleBinPresenter extends IBasePresenter {

        /**
         * Only this loader takes a page size; the others pass just a page number.
         */
        void getCollectedList(int page, int pageCount);

        void getCollectedPackageClassList(int page, String packageId);

        void getArchiveList(int page);

        void getArchivePackageClassList(int page, String packageId);

        void showTipArchiveRevert(String packageId, boolean mSelectParentsPosition, LinkedHashMap<String, ClassRoomDetail> mSelectPackageClassRoomMap, LinkedHashMap<String, ClassRoomDetail> mSelectClassRoomMap);

        /**
         * The selections are LinkedHashMaps, so iterating them keeps insertion order.
         */
        void cancelCollectedClass(String packageId, boolean mSelectParentsPosition, LinkedHashMap<String, ClassRoomDetail> mSelectPackageClassRoomMap, LinkedHashMap<String, ClassRoomDetail> mSelectClassRoomMap);
    }
}
