/*
 * Shows the home page's weekly class list as a child fragment inside a container built in code,
 * and passes home page filter changes down to it. onCreateView looks the child up by its
 * "WeekList" tag first, so a child restored after recreation is reused rather than a second one
 * being added. setClassNameLimit reaches the child only once it has been added, and earlier calls
 * are dropped.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xh.newCalendar.XHCalendarNewManager;
import com.xh.responsebean.FilterItem;
import com.xh.smartclassstu.R;

/**
 * 首页的日历页：周日历，列出本周（周一到周日）的课堂
 */
public class ClassCalendarFragment extends Fragment {

    private ClassListFragment weekListFragment;

    public static ClassCalendarFragment newInstance() {
        return new ClassCalendarFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(inflater.getContext());
        // The fixed id lets the child fragment manager place the child in this container, and put
        // a restored child back into it.
        frameLayout.setId(R.id.fl_container);
        weekListFragment = (ClassListFragment) getChildFragmentManager().findFragmentByTag("WeekList");
        if (weekListFragment == null) {
            weekListFragment = ClassListFragment.getClassListFragmentByType(ClassListFragment.FragmentType.DAY, "",
                    XHCalendarNewManager.getInstance().getCurrentWeek());
            getChildFragmentManager().beginTransaction().add(frameLayout.getId(), weekListFragment, "WeekList").commitAllowingStateLoss();
        }
        return frameLayout;
    }

    /**
     * 首页筛选项变化，本周列表按新的筛选刷新
     */
    public void setClassNameLimit(FilterItem item) {
        if (weekListFragment != null && weekListFragment.isAdded()) {
            weekListFragment.setFilterLimit(item);
        }
    }
}
