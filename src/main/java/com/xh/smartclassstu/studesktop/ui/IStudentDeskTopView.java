/*
 * Contract that a student desktop screen fulfils for the code driving it. Callbacks push desktop
 * switches, task lists, navigation targets and request errors into the view. Getters expose its
 * widgets, task adapter, fragment manager, activity, classroom name and screen size, so the caller
 * can update them directly.
 */
package com.xh.smartclassstu.studesktop.ui;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.smartclassstu.adapter.StudentTaskListAdapter;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface IStudentDeskTopView extends IBaseView {
    /**
     * 切换课桌 更新信息
     */
    void deskTopChange();

    /**
     * Receives the full task list to display for the current desktop.
     */
    void updateTaskList(ArrayList<TaskDetail> taskDetails);

    /**
     * 跳转资料展示页
     */
    void enterPptDisplayActivity(Bundle bundle);

    /**
     * 跳转大窗口页
     */
    void enterCwpActivity(ResourceInfo resourceInfo);

    void callBackDefaultDeskTop(ClassDetailSimpleDeskTopResponseBean desktopResBean);

    /**
     * These getters hand out live widgets, so the implementation must have created them before
     * they are requested.
     */
    View getViewNewChatMsg();

    ImageView getIvConnectStatus();

    FragmentManager getCurrentFragmentManager();

    Activity getCurrentActivity();

    TextView getTvNoTask();

    TextView getTvChooseDeskTop();

    StudentTaskListAdapter getStudentTaskListAdapter();

    SwipeRefreshLayout getSwipeTaskList();

    String getClassroomName();

    /**
     * 获取当前屏幕分辨率
     */
    Point getPoint();

    /**
     * 请求错误
     *
     * @param requestType 请求类型
     * @param errorMsg    错误信息
     */
    void callBackHasError(int requestType, String errorMsg);
}
