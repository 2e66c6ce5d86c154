/*
 * Actions the home screen hands to its presenter, plus the activity's key-down and destroy events
 * passed on for the presenter to handle.
 */
package com.xh.smartclassstu.homepage.presenter;

import android.view.KeyEvent;

import com.xh.responsebean.ClassRoomDetail;
import com.xh.xhcore.common.base.IBasePresenter;

/**
 * 首页：进入教室前的检查、筛选菜单、同步课堂、听课说明视频、返回键
 */
public interface IHomePagePresenter extends IBasePresenter {

    void checkOutClassRoomStatus(ClassRoomDetail classroom);

    void showFilterMenu();

    void checkVideoResource();

    void getSyncClassroomList();

    boolean onKeyDown(int keyCode, KeyEvent event);

    void onDestroy();
}
