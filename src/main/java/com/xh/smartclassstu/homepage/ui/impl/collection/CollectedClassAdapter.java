/*
 * Home page class list adapter with editing switched on, so collected items can be selected.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection;

import com.xh.smartclassstu.adapter.HomeClassRoomAdapter;

/**
 * 收藏的课堂和课堂包：与首页列表相同的条目，长按可进入选择
 */
public class CollectedClassAdapter extends HomeClassRoomAdapter {

    public CollectedClassAdapter() {
        setSupportEdit(true);
    }
}
