/*
 * Shows the hidden classes inside one hidden class package, opened from HideListActivity with the
 * package title and folder id in the intent's "bundle" extra. getBundleData stores these two
 * values, the title view shows the title with a package icon, and every list load and restore
 * request is scoped to the stored folder id. Loaded pages and failures go to the base class
 * helpers, restore results go to recoverDataUpdateUi, and the delete callbacks do nothing.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.xh.common.util.Utils;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.presenter.InvalidClassConstant;
import com.xh.smartclassstu.homepage.presenter.impl.InvalidClassPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class HidePackageDetailActivity extends AbstractClassWithEditActivity<InvalidClassConstant.IRecycleBinView, InvalidClassPresenter>
        implements InvalidClassConstant.IRecycleBinView {

    /**
     * Package name shown in the title, taken from the intent extras.
     */
    private String title;
    /**
     * Id of the package whose classes are listed and restored; it is passed with every list and
     * restore request.
     */
    private String mFolderId;


    @Override
    protected void getBundleData(Intent intent) {
        // Reads from getIntent() rather than the intent parameter, using the "title" and
        // "folderId" keys that HideListActivity writes.
        super.getBundleData(intent);

        Intent heckDetailIntent = getIntent();
        Bundle heckDetailIntentBundle = heckDetailIntent.getBundleExtra("bundle");
        title = heckDetailIntentBundle.getString("title");
        mFolderId = heckDetailIntentBundle.getString("folderId");

    }

    @Override
    public InvalidClassPresenter initPresenter() {
        return new InvalidClassPresenter(this);
    }

    @Override
    public void deleteSuccessCallBack(String folderId, String folderName, String progressMessage, HashMap<String, ClassRoomDetail> totalClassList, ArrayList<String> successIds, ArrayList<String> failedIds, String toastMessage) {

    }

    @Override
    protected View getTitleCenterView() {
        TextView tvTitle = new TextView(this);
        tvTitle.setText(title);
        tvTitle.setTextSize(22);
        // A single line with an end ellipsis keeps a long package name from wrapping the title
        // bar.
        tvTitle.setLines(1);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        Drawable drawable = getResources().getDrawable(R.mipmap.ic_package_title);
        // Places the package icon to the left of the name at the drawable's own size.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvTitle.setTextColor(Utils.getColor(R.color.white));
        return tvTitle;
    }


    @Override
    public void onGetList(boolean isPullDownToRefresh) {
        // Same paging rule as the hidden list: 0 on refresh, otherwise the last item's index,
        // never below 0.
        int position = isPullDownToRefresh ? 0 : Math.max(mAdapter.getItemCount() - 1, 0);
        presenter.getArchivePackageClassList(position, mFolderId);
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
    protected boolean isDetailPage() {
        // Tells the base class that this screen is the detail view of a package rather than the
        // top-level list.
        return true;
    }

    @Override
    public void onDeleteClick(LinkedHashMap<String, ClassRoomDetail> checkDetails, LinkedHashMap<String, ClassRoomDetail> totalClassList) {

    }

    @Override
    public void onRecoverClick(LinkedHashMap<String, ClassRoomDetail> checkDetails, LinkedHashMap<String, ClassRoomDetail> totalClassList) {
        boolean isHaveClassPackage = checkDetails.size() > 0 && isHaveClassPackage(checkDetails);
        // Passes this package's folder id so the restore applies to the classes inside it.
        presenter.showTipArchiveRevert(mFolderId, isHaveClassPackage, checkDetails, totalClassList);
    }

    @Override
    public void recoverDataSuccess(String folderId, String folderName, String progressMessage, HashMap<String, ClassRoomDetail> totalClassList, ArrayList<String> classIds, ArrayList<String> teacherId, String toastMessage) {
        recoverDataUpdateUi(folderId, folderName, progressMessage, totalClassList, classIds, teacherId, toastMessage);
    }
}
