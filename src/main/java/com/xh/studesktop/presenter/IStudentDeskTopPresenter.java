/*
 * Presenter contract for the student desktop screen. It covers joining a classroom, loading
 * classroom and desk details, checking that PPT, record and task resources are present, reacting
 * to synchronised teacher commands, and managing task lists and lock state. Most callBack* methods
 * take results back in from data requests, while the other calls start work. The interface itself
 * fixes no call order.
 */
package com.xh.studesktop.presenter;

import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.pdf.http.bean.res.CloudBeanStuScoreListResBean;
import com.xh.responsebean.LockResponseBean;
import com.xh.smartclassstu.bean.PreviewRecordSaveBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IStudentDeskTopPresenter extends IBasePresenter {
    /**
     * 连接成功加入教室
     */
    void connectSuccess(Object object, String classroomName);

    void connectFaild();

    /**
     * 请求课堂详情
     */
    void getClassRoomDetail(String classroomId, boolean showClassQuickTool);

    void destoryClassRoomForStudent(List<Map<Integer, Long>> ids);

    /**
     * 课堂详情获取失败回调
     */
    void onGetClassroomDetailError(int code, String msg, String errorResponse);

    /**
     * This overload takes the duration, save path and PPT mode, and is told apart from the one
     * below only by the types at each parameter position.
     */
    void checkPptResExit(String classResourceId, String classResouceTgid, String taskId, int isReleted, int number, float duration, boolean isTgid, String savePath, int pptMode);

    /**
     * Here fileCode comes first and classResourceId third, unlike the overload above. Because the
     * first four arguments are all Strings, passing them in the wrong order still compiles.
     */
    void checkPptResExit(String fileCode, String classResouceTgid, String classResourceId, String taskId, int isReleted, int type, boolean isLarge, float spaceSize, int pageCount);

    /**
     * The parameter is typed Object, so the concrete bean type is not checked at compile time. The
     * same holds for playPhrase, taskOperInfo, taskOper, autoDownLoadRes and
     * updateAttentClassTime.
     */
    void pptSync(Object imOrderBean);

    /**
     * 语音
     */
    void playPhrase(Object phrase);

    void taskOperInfo(String taskId, Object finishTask);

    void taskOper(Object taskReleaseBean);

    void autoDownLoadRes(Object taskBean);

    void checkRecordResExit(SynchronousBean synchronousBean);

    void showForceHandInDialog(ChannelForceHandInBean channelForceHandInBean);

    void upRecordPlayTime(PreviewRecordSaveBean previewRecordSaveBean);

    void stuKeepSyncVerify(Heartbeat heartbeat);

    void startForceLock();

    void getCurrentNewTask();

    void refreshTaskList();

    void getAllTaskListByDeskTopId();

    void jumpToTaskDetailActivity(boolean isShowCountdownView, TaskDetail taskDetail, int resourceStatus);

    /**
     * Despite the parameter name, this receives a whole TaskDetail rather than an id.
     */
    void checkPptHasDownLoad(TaskDetail pptResouceId);

    void recivieNewTask(TaskDetail tutorStudentTaskItem);

    void callBackLockState();

    void callBackOpenLockSuccess();

    /**
     * This error path carries the raw error response alongside the code and message.
     * callBackListError below has no message parameter.
     */
    void callBackError(int code, String message, String errorResponse);

    void callBackListError(int code, String errorResponse);

    void callBackOpenLockClassBegin(LockResponseBean.LockDataBean lockInfo);

    void updateAttentClassTime(Object classDetail);

    void callBackDesktopIds(ArrayList<ClassDetailSimpleDeskTopResponseBean> listData);

    void callBackClassRoomDetail(List<ClassDetailSimpleDeskTopResponseBean> classDetail, String classId, int uploaded, boolean showClassQuickTool);

    void chooseDeskTopId();

    void doHandleDeskTopIds(ArrayList<String> deskTopIds);

    void callBackTaskDetailListBean(ArrayList<TaskDetail> newTaskList);

    void callBackTaskDetail(TaskDetail taskDetail);

    void onCloudBeanScoreListRefreshed(List<CloudBeanStuScoreListResBean.DataBean> cloudBeanStuScoreList);
}
