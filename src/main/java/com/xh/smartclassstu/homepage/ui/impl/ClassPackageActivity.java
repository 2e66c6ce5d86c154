/*
 * Shows the classes inside one class package: initView reads the package id and name from the
 * launching intent, titles the screen and adds a DETAIL-type ClassListFragment for that package
 * into the container. The filter button opens a FilterGeneralMenu at the screen position of the
 * last touch-down, which dispatchTouchEvent records in the shared static point before the click is
 * handled. The chosen filter index is saved to preferences and the filter item is handed to the
 * fragment, while the back button simply finishes the activity.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.menu.FilterGeneralMenu;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.communits.FilterItemsAbilitiesHelper;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.homepage.presenter.impl.ClassPackagePresenter;
import com.xh.smartclassstu.homepage.ui.IClassPackageView;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;

public class ClassPackageActivity extends BaseActivity<IClassPackageView, ClassPackagePresenter> implements IClassPackageView, View.OnClickListener {

    public static final String KEY_PACKAGE_NAME = "key_package_name";
    private String packageId = "";
    /**
     * Static, so every instance shares it; it always holds the raw coordinates of the most recent
     * ACTION_DOWN and is read when the filter menu is shown.
     */
    public static Point point = new Point();
    private RelativeLayout rlMainView;  //主界面布局
    private View ivFilter;  //筛选按钮
    private View ivBack;  //返回按钮
    private int defaultPosition;  //排序条件
    private TextView tvTitle;  //标题
    private ClassListFragment classListFragment;  //主内容界面
    private String foldName; //班级包名字

    @Override
    public int getLayoutResId() {
        return R.layout.activity_class_package_detail;
    }

    @Override
    public void initView() {
        // Restores the last chosen filter index, 0 if none was saved, from the same key that
        // itemSelected writes, so the menu reopens with the previous choice selected.
        defaultPosition = XHSPUtil.get("tea_package_order_position", 0).intValue();
        ivFilter = generateFindViewById(R.id.iv_filter);
        tvTitle = (TextView) generateFindViewById(R.id.tv_title);
        ivBack = generateFindViewById(R.id.iv_back);

        // The launching intent must carry a Bundle under "bundle" holding the package id and name,
        // since both are read from it without a null check.
        Bundle intent = getIntent().getBundleExtra("bundle");
        packageId = intent.getString("key_package_id");
        foldName = intent.getString(ClassPackageActivity.KEY_PACKAGE_NAME);
        tvTitle.setText(foldName);
        classListFragment = ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.DETAIL, packageId);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, classListFragment).commit();
        initListener();
    }


    private void initListener() {
        ivFilter.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public ClassPackagePresenter initPresenter() {
        return new ClassPackagePresenter(this);
    }

    @Override
    protected void netWorkChange(boolean netWorkState, int lastNetWorkType) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_filter:
                showFilterView();
                break;
        }
        // Reports the click for analytics for every clicked view, after the switch has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showFilterView() {

        ArrayList<FilterItem> filterItems = FilterItemsAbilitiesHelper.getInstance().getPackageFilterItems();
        // With no filter items a toast is shown and no menu is created.
        if (Utils.isListEmpty(filterItems)) {
            ToastUtils.showShort("筛选条件为空");
            return;
        }
        FilterGeneralMenu filterMenu = new FilterGeneralMenu(Utils.getContext(), ivFilter);
        filterMenu.initData(filterItems, defaultPosition);
        filterMenu.setOnItemSelectedListener(new FilterGeneralMenu.OnItemSelectedListener() {
            @Override
            public void itemSelected(int index, FilterItem item) {
                // type -1 items are not selectable filters
                if (item.getType() != -1) {
                    defaultPosition = index;
                    XHSPUtil.put("tea_package_order_position", defaultPosition);
                    classListFragment.setPackageFilter(item);
                }
            }

            @Override
            public void onDialogDismiss() {

            }
        });
        // Anchors the menu at the touch-down that preceded this click, as recorded in
        // dispatchTouchEvent.
        filterMenu.show(point);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records only touch-down positions and always passes the event on, so normal touch
        // handling is unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }
}
