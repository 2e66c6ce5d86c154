/*
 * Lists hidden classes and class packages on top of the editable list in
 * AbstractClassWithEditActivity, with InvalidClassPresenter doing the loading and restoring.
 * Presenter callbacks feed the base helpers setRecycleListView, setListFailedView and
 * recoverDataUpdateUi, and the delete callbacks do nothing here. Tapping a package opens
 * HidePackageDetailActivity for that folder. When the screen is destroyed after any restore, a
 * refresh message is sent so other screens can reload.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.presenter.InvalidClassConstant;
import com.xh.smartclassstu.homepage.presenter.impl.InvalidClassPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class HideListActivity extends AbstractClassWithEditActivity<InvalidClassConstant.IRecycleBinView, InvalidClassPresenter> implements InvalidClassConstant.IRecycleBinView {


    @Override
    public InvalidClassPresenter initPresenter() {
        return new InvalidClassPresenter(this);
    }

    @Override
    protected View getTitleCenterView() {
        TextView tvTitle = new TextView(this);
        tvTitle.setText("隐藏");
        tvTitle.setTextSize(22);
        tvTitle.setTextColor(Utils.getColor(R.color.white));
        return tvTitle;
    }

    @Override
    public void onDeleteClick(LinkedHashMap<String, ClassRoomDetail> checkDetails, LinkedHashMap<String, ClassRoomDetail> totalClassList) {

    }

    @Override
    public void onEnterPackageDetail(ClassRoomDetail clickRoomDetail) {
        Bundle detailBundle = new Bundle();
        // These keys are the ones HidePackageDetailActivity.getBundleData reads back.
        detailBundle.putString("title", clickRoomDetail.getFolderName());
        detailBundle.putString("folderId", clickRoomDetail.getFolderId());
        launcher(this, HidePackageDetailActivity.class, detailBundle);
    }

    @Override
    public void onRecoverClick(LinkedHashMap<String, ClassRoomDetail> checkDetails, LinkedHashMap<String, ClassRoomDetail> totalClassList) {
        // The size check short-circuits, so isHaveClassPackage is never called for an empty
        // selection.
        boolean isHaveClassPackage = checkDetails.size() > 0 && isHaveClassPackage(checkDetails);
        presenter.showTipArchiveRevert("", isHaveClassPackage, checkDetails, totalClassList);
    }

    @Override
    public void onGetList(boolean isPullDownToRefresh) {
        // A pull-down refresh starts at 0; loading more starts at the last item's index, e.g. 20
        // items gives 19, and an empty adapter gives max(-1, 0) = 0.
        int position = isPullDownToRefresh ? 0 : Math.max(mAdapter.getItemCount() - 1, 0);
        presenter.getArchiveList(position);
    }

    @Override
    public void onGetListCallBack(ArrayList<ClassRoomDetail> classList, boolean isRefresh, int position) {
        setRecycleListView(classList, isRefresh);
    }

    @Override
    public void onGetListFailed(boolean isPullDownToRefresh) {
        setListFailedView(isPullDownToRefresh);
    }

    @Override
    public void recoverDataSuccess(String folderId, String folderName, String progressMessage, HashMap<String, ClassRoomDetail> totalClassList,
                                      ArrayList<String> classIds, ArrayList<String> teacherId, String toastMessage) {
        recoverDataUpdateUi(folderId, folderName, progressMessage, totalClassList, classIds, teacherId, toastMessage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // haveRecovery comes from the base class; the message is sent only when it is set, after
        // the base teardown has run.
        if (haveRecovery) {
            ContextMessage.sendMsg("class_refresh_with_restore", "");
        }
    }

    @Override
    public void deleteSuccessCallBack(String folderId, String folderName, String progressMessage, HashMap<String, ClassRoomDetail> totalClassList,
                                      ArrayList<String> successIds, ArrayList<String> failedIds, String toastMessage) {

    }
}
