/*
 * View contract that the student desktop presenter drives. The enter* methods open the resource,
 * recording, PPT, PDF and cloud-bean screens with a Bundle or ResourceInfo, and the callBack*
 * methods report results and errors. The get* methods hand out live widgets, the task adapter, the
 * fragment manager and the hosting activity. Because widgets are exposed directly, a caller can
 * change their state itself instead of going through named update methods.
 */
package com.xh.studesktop.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.common.base.BaseActivity;
import com.xh.countdownview.CountdownView;
import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.studesktop.adapter.TutorStudentTaskListAdapter;
import com.xh.studesktop.widget.UpClassView;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;

public interface IStudentDeskTopView extends IBaseView {

    void showProgress();

    void hideProgress();

    void enterCwpActivity(ResourceInfo resourceInfo);

    void enterStuPreviewRecordActivity(ResourceInfo resourceInfo);

    void enterCloudBeanActivity(Bundle bundle);

    void enterStuPreviewAudioActivity(String url, String title, int resSource, String resourceId);

    void enterPptDisplayActivity(Bundle bundle);

    void enterPdfActivity(Bundle bundle);

    void goToRecoverSignTask(TaskDetail taskDetail, boolean isFromClassListShow, SynEnterManager.EnterSignType enterSignType);

    void enterRecordSoundActivity(Bundle bundle);

    /**
     * Unlike the presenter's callBackError, this takes only a code and a message, with no raw
     * error response.
     */
    void callBackHasError(int code, String message);

    void callBackListError(int code, String errorResponse);


    void callBackOpenLockSuccess();

    /**
     * Returns the task list adapter, so the caller can change list contents without going through
     * updateTaskList.
     */
    TutorStudentTaskListAdapter getStudentTaskListAdapter();

    String getClassroomName();

    /**
     * These getters return the screen's own views, so their text, visibility and refresh state can
     * be set from outside the view.
     */
    TextView getTvChooseDeskTop();

    SwipeRefreshLayout getSwipeTaskList();

    TextView getNotUpClassTv();

    UpClassView getUpClassView();

    LinearLayout getllState();

    TextView getTvAttendClassResult();

    ImageView getIvConnectStatus();

    /** 老师单独发来消息时亮起的新消息点 */
    View getViewNewChatMsg();

    LinearLayout getllAttendClass();

    void callBackClassRoom(StuClassDetailDataResponseBean stuClassDetailDataResponseBean);

    void callBackDefaultDeskTop(ClassDetailSimpleDeskTopResponseBean deskTopDetailBean);


    void refreshClassroomName(String classroomName);

    FragmentManager getCurrentFragmentManager();

    void updateTaskList(ArrayList<TaskDetail> newTaskList);

    TextView getTvNoTask();


    void deskTopChange();

    void changeListenHelpState();

    /**
     * 显示连接大白板的dialog
     */
    void showConnectWbConfirm();


    CountdownView getCountdownView();

    void callBackShowLockClassBegin();

    BaseActivity getCurrentActivity();

    Point getPoint();


    void callBackLockState();


    void setViewRefreshStatus();

    /**
     * 预览视频文件
     */
    void showCommonVideoPreviewDialog(String sourceUrl);

    /**
     * Takes only a message; callBackHasError also carries a numeric code.
     */
    void showErrorDialog(String message);
}
