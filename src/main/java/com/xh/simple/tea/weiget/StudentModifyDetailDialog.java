/*
 * Shows a fixed-size, headerless dialog with tabs over a pager of fragments for one task.
 * onCreateView reads the task id from the fragment arguments, then initView builds a fragment
 * pager adapter for that task on the child fragment manager and binds the tab strip to the pager,
 * starting on the first page. Page-change callbacks are registered but do nothing.
 */
package com.xh.simple.tea.weiget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.Utils;
import com.xh.simple.tea.adapter.ModifyDetailFragmentPagerAdapter;
import com.xh.simple_module.R;

public class StudentModifyDetailDialog extends BaseDialogFragment implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ModifyDetailFragmentPagerAdapter mFragmentPagerAdapter;
    private String mTaskId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mTaskId stays null when there are no arguments or the taskId key is absent, and that
        // null is what the adapter receives.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mTaskId = bundle.getString("taskId");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_student_modify_detail_dialog;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(com.xh.business_module.R.dimen.dp_600);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(com.xh.business_module.R.dimen.dp_560);
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) mRootView.findViewById(R.id.view_pager_modify_detail_dialog);
        mTabLayout = (TabLayout) mRootView.findViewById(R.id.tab_layout_modify_detail_dialog);

        // The child fragment manager keeps the page fragments nested inside this dialog's own
        // fragment.
        mFragmentPagerAdapter = new ModifyDetailFragmentPagerAdapter(getChildFragmentManager(), mTaskId);
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // setupWithViewPager creates the tabs from the adapter's page titles and keeps tab
        // selection and pager position in sync.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void netWorkChange(boolean isNetWorkAvailable, int networkType) {

    }

    @Override
    public void setDialogCancel(String... tag) {
        super.setDialogCancel(tag);
    }

    /**
     * The three page-change callbacks are empty, so registering this listener has no effect.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
