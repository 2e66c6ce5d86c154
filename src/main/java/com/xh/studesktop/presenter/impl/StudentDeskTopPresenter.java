/*
 * Runs the student classroom desktop screen. It asks StudentDeskTopModel for classroom details and
 * task lists, takes the results back through its callBack* methods, and passes them on to
 * IStudentDeskTopView. The desktop list handled in callBackDesktopIds fills parentDeskTopId,
 * defaultDeskTopId and allDeskTopIds, and later steps read these: doHandleDeskTopIds and connect
 * use the id list as websocket tags, task list and sign-task requests use defaultDeskTopId, and
 * recivieNewTask drops tasks whose desktop id differs from parentDeskTopId. Socket events arrive
 * through public methods and lead to task screens, most of them through jumpToTaskDetailActivity
 * or a ResourceHelper check. That check opens the downloaded file or starts a download. Nearly
 * every entry point returns early once the view is detached, and classroom-wide state is read from
 * and written to the StudentClassRoomConfig singleton.
 */
package com.xh.studesktop.presenter.impl;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.xh.app.UserStuBasicInfoBean;
import com.xh.business_module.autodownload.AutoDownloadManager;
import com.xh.business_module.autodownload.MyResourceHelper;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.bean.ClassTipBean;
import com.xh.business_module.bean.Heartbeat;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;
import com.xh.business_module.db.PhraseInfo;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.ClassRoomGetSignTaskHelper;
import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.StuRelationManager;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.business_module.menu.XhGeneralMenu;
import com.xh.business_module.notemanager.NoteCacheHttpRequestManager;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.business_module.resourcehelper.ICheckResourceHasDownLoadCallBackListener;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.sign.GetSignStateTask;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.comm.manager.CloudBeanBatchDownloadManager;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.comm.manager.cwp.CwpLockManager;
import com.xh.comm.manager.cwp.VideoManager;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.commbean.PdfSyncBean;
import com.xh.commbean.PptSyncBean;
import com.xh.commbean.RecordSoundSyncBean;
import com.xh.common.base.AppManager;
import com.xh.common.base.AppModeManager;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.bean.NewUploadStuBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.helper.BuryHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.desk.TopicTxtDetailActivity;
import com.xh.moduleconfig.choose.ChoiceModuleManager;
import com.xh.moduleconfig.classevaluation.ClassEvaluationManager;
import com.xh.moduleconfig.classrecord.ClassRecordManager;
import com.xh.moduleconfig.completion.CompletionModuleManager;
import com.xh.moduleconfig.simple.SimpleModuleManager;
import com.xh.moduleconfig.synchronous.SynchronousModuleManager;
import com.xh.moduleconfig.wenda.NewWendaModuleManager;
import com.xh.moduleconfig.wenda.WendaModuleManager;
import com.xh.narrator.StuClassroomAsideManager;
import com.xh.pdf.http.bean.res.CloudBeanStuScoreListResBean;
import com.xh.responsebean.LockResponseBean;
import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.bean.PreviewRecordSaveBean;
import com.xh.smartclassstu.helper.StuClassRoomSchoolModeHelper;
import com.xh.stu.manager.DialogFragmentManager;
import com.xh.studesktop.model.IStudentDeskTopModel;
import com.xh.studesktop.model.impl.StudentDeskTopModel;
import com.xh.studesktop.presenter.IStudentDeskTopPresenter;
import com.xh.studesktop.ui.IStudentDeskTopView;
import com.xh.studesktop.widget.helper.ClassViewHelper;
import com.xh.stumoduleconfig.sign.SignManager;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 学生桌面的主界面 presenter 实现类
 */

@SuppressWarnings("ALL")
public class StudentDeskTopPresenter extends XhBasePresenter<IStudentDeskTopView> implements IStudentDeskTopPresenter {
    /**
     * connectSuccess and connectFaild write these tags onto the connection status icon, so other
     * code can read the current link state from the view.
     */
    public static final String CONNECT_SUCCESS_TAG = "connect_success_tag";
    public static final String CONNECT_FAILD_TAG = "connect_faild_tag";
    private static final String TAG = "StudentDeskTopPresenter";
    /**
     * Created once in the constructor and used only in jumpToTaskDetailActivity, where checkVideo
     * replaces the normal open path for one ended-class case.
     */
    private final CwpLockManager cwpLockManager;
    /**
     * Page index sent with every task list request. Nothing in this class assigns it, so requests
     * always ask for page 0.
     */
    private int defaultPage = 0;
    private ArrayList<String> alldeskTops = new ArrayList<>();//桌面名列表
    private ArrayList<String> allDeskTopIds = new ArrayList<>();// 桌面ID列表
    private ArrayList<ClassDetailSimpleDeskTopResponseBean> desktops = new ArrayList<>();//桌子信息列表
    /**
     * Set from the first desktop in callBackDesktopIds: the sub desktop id in a smart class,
     * otherwise the desktop id. It stays empty until then, so task list and sign-task requests
     * sent earlier carry an empty id.
     */
    private String defaultDeskTopId = "";//默认的桌面ID
    /**
     * Always the first desktop's own id, whatever the class mode. refreshTaskList uses it, and
     * recivieNewTask uses it to drop tasks that belong to another desktop.
     */
    private String parentDeskTopId = "";//父桌面ID
    private XhGeneralMenu xhGeneralMenu = null;//更多按钮控制
    /**
     * The view passed to the constructor. Guards call mViewIsNull, which checks the base class's
     * mView, and then call through this field.
     */
    private IStudentDeskTopView studentDeskTopView;
    private IStudentDeskTopModel studentDeskTopModel;
    /**
     * The forced hand-in dialog currently shown. It is dismissed before a new one is built, so a
     * second hand-in message replaces the first dialog instead of stacking on it.
     */
    private SingleBtnDialogHelper singleBtnDialogHelper = null;
    /**
     * Latest forced hand-in message. The dialog button reads this field when clicked, so a newer
     * message that arrives before the click decides where the student is sent.
     */
    private ChannelForceHandInBean mHandInBean;
    private String upClassStatus = "";
    /**
     * PdfSyncBean objects stored by pdfSync under their task id. The PDF overload of
     * checkPptResExit reads them back to pick the cloud-bean screen or the plain PDF screen.
     * ConcurrentHashMap refuses null keys and values, so putTaskBean filters those out first.
     */
    private ConcurrentHashMap<String, Object> synTaskMap = new ConcurrentHashMap<>();
    /**
     * Most recent new task that a reminder dialog may open. recivieNewTask sets it, taskOper swaps
     * in a newer copy with the same id, and the lambdas in showNewTask, auToAsk and onResume read
     * it when they run, not when they are created.
     */
    private TaskDetail taskDetail;
    /**
     * Set when a subject task arrives while the student is in a sync screen. onResume turns it
     * into a delayed reminder dialog and clears it.
     */
    private boolean hasSubjectTask;
    private boolean isFirstSend = true;
    private boolean advanceSignOut;
    /**
     * Stays false until connect first runs. With dynamic-code login, doHandleDeskTopIds asks the
     * view for confirmation only while this is false. After the first connect, later calls connect
     * directly.
     */
    private boolean connectInit = false;
    /**
     * Sub task id of the sign task being checked. The success callback in checkSignTaskState reads
     * this field rather than the method argument.
     */
    private String mTaskId;
    /**
     * Released and cleared in detach.
     */
    private VideoManager videoManager;
    /**
     * Reset to false at the start of updateAttentClassTime, then copied from the class detail
     * bean.
     */
    private boolean wholeClassroomEnded;
    /**
     * Copied from each classroom detail response, before the view check, and returned by
     * isAssistant.
     */
    private boolean assistant;

    /**
     * Builds a StudentDeskTopModel that holds this presenter, so model results come back through
     * the callBack* methods below.
     */
    public StudentDeskTopPresenter(IStudentDeskTopView studentDeskTopView) {
        this.studentDeskTopView = studentDeskTopView;
        this.studentDeskTopModel = new StudentDeskTopModel(this);
        cwpLockManager = CwpLockManager.newInstance();
    }

    /**
     * 按任务ID缓存同步任务的bean
     *
     * @param key
     * @param taskBean
     */
    private void putTaskBean(String key, Object taskBean) {
        // ConcurrentHashMap throws NullPointerException for a null key or value, so such pairs are
        // dropped silently here.
        if (key == null || taskBean == null) {
            return;
        }
        synTaskMap.put(key, taskBean);
    }

    /**
     * 按任务ID取出缓存的同步任务bean
     *
     * @param key KEY
     * @return 同步的任务bean
     */
    private Object getTaskBean(String key) {
        // Returns null when nothing is stored for the key. pdfSync is the only caller of
        // putTaskBean, and the reading side casts the result to PdfSyncBean.
        return synTaskMap.get(key);
    }

    /**
     * 获取课堂详情
     */
    @Override
    public void getClassRoomDetail(String classRoomId, boolean revertStart) {
        // When revertStart is true the progress spinner is not shown. Otherwise callBackDesktopIds
        // or one of the error callbacks hides it again once the model answers.
        if (mViewIsNull()) {
            return;
        }
        if (!revertStart) {
            studentDeskTopView.showProgress();
        }
        studentDeskTopModel.getClassRoomDetail(classRoomId, revertStart);
    }

    /**
     * 网络请求返回的课堂详情数据
     */
    @Override
    public void callBackClassRoomDetail(final List<ClassDetailSimpleDeskTopResponseBean> desktops,
                                        String localAddress, int assistantTaskCount, boolean isAssistant) {
        // Stored before the view check, so isAssistant matches the latest response even after
        // detach.
        this.assistant = isAssistant;
        if (mViewIsNull()) {
            return;
        }
        mView.setViewRefreshStatus();

        // Passed as the in-class flag of the task list request. It is true both while the class is
        // running and after it has ended.
        boolean isSupportUpClassState = UpClassStateHelper.isUpClass()
                || UpClassStateHelper.isEndUpClass();

        getAllTaskListByDeskTopId(isSupportUpClassState);

        // Saved before doHandleDeskTopIds because connect reads the teacher's local address back
        // from StudentClassRoomConfig when it builds the socket.
        StudentClassRoomConfig.getInstance().setStudentForTeacherLocalAddress(localAddress);

        //建立webSocket
        doHandleDeskTopIds(allDeskTopIds);
        StuClassroomAsideManager.getInstance().getClassroomAsideDetail();

    }

    /**
     * Rebuilds the desktop state from the model's list. The spinner is hidden even when the list
     * is null or empty, and in that case the previous names and ids are kept. Worked example,
     * smart class, desktops A (sub a1) and B (sub b1): parentDeskTopId = A's id, defaultDeskTopId
     * = a1, allDeskTopIds = [a1, b1], alldeskTops = [A's class name, B's class name].
     */
    @Override
    public void callBackDesktopIds(ArrayList<ClassDetailSimpleDeskTopResponseBean> desktops) {
        if (mViewIsNull()) {
            return;
        }
        studentDeskTopView.hideProgress();
        if (desktops == null || desktops.size() == 0) {
            return;
        }
        this.desktops.clear();
        this.desktops.addAll(desktops);
        this.alldeskTops.clear();
        this.allDeskTopIds.clear();
        // Read once before the loop, so every desktop in this call is handled under the same
        // smart-class choice.
        boolean smartClass = StudentClassRoomConfig.getInstance().isSmartClass();
        LogUtils.e("cb", "isSmartClass:" + smartClass);
        for (int i = 0; i < desktops.size(); i++) {
            ClassDetailSimpleDeskTopResponseBean deskTop = desktops.get(i);
            // Only the first desktop supplies the class name, the agent voice desktop id,
            // parentDeskTopId and defaultDeskTopId. Later entries only add their class name to
            // alldeskTops and their own id to allDeskTopIds.
            if (i == 0) {
                StudentClassRoomConfig.getInstance().setStuClassName(deskTop.getClassName());
                StudentClassRoomConfig.getInstance().setAgentVoiceDesktopId(deskTop.getSubDesktopId());
                /* 只设置第一个桌面id */
                parentDeskTopId = deskTop.getDesktopId();
                if (smartClass) {
                    HLog.d(TAG, "subDeskTopId:" + deskTop.getSubDesktopId());
                    defaultDeskTopId = deskTop.getSubDesktopId();
                } else {
                    defaultDeskTopId = deskTop.getDesktopId();
                }
                // Only the first desktop is handed to the view as the default one.
                studentDeskTopView.callBackDefaultDeskTop(deskTop);
            }
            // Each desktop appends its own id, the sub desktop id in a smart class. The list is
            // cleared above, so a second callback replaces the old entries.
            allDeskTopIds.add(smartClass ? deskTop.getSubDesktopId() : deskTop.getDesktopId());
            // Set on every pass, but always to defaultDeskTopId, which only the first pass
            // assigns. The end result equals a single call after the loop.
            StudentClassRoomConfig.getInstance().setCurrentClassRoomDeskTopId(defaultDeskTopId);
            LogUtils.e("cb", "sid是:" + deskTop.getSubDesktopId() + "id:" + deskTop.getDesktopId() + "pid:" + deskTop.getParentDesktopId());
            this.alldeskTops.add(deskTop.getClassName());
        }
    }

    /**
     * 发送学生入退教室状态，
     * 当前学生上课状态为上课中时发送
     *
     * @param connectState true 进教室 false 出教室
     */
    public void sendStuClassState(boolean connectState) {
        // Enter and leave notices go out only while the class is running. A super student sends
        // one only when needNotifyTea allows it, and the name then gets the "超级学生 " prefix, e.g.
        // nickname "Li" becomes "超级学生 Li".
        if (!UpClassStateHelper.isUpClass()) {
            HLog.d("cb", "非上课状态不允许发送");
            return;
        }

        String stuNickName = StudentClassRoomConfig.getInstance().getNickName();
        if (SuperRoleConfig.isSuperStu()) {
            if (SuperRoleConfig.needNotifyTea()) { // 超级学生需要通知老师时才发送
                String newNickName = "超级学生 " + stuNickName;
                sendStuClassStateMsg(connectState, newNickName);
            }
        } else {
            sendStuClassStateMsg(connectState, stuNickName);
        }
    }

    /**
     * Sends nothing when the permission switch for enter/exit tips is off, when isYunKeTangApp
     * returns false, or when the nickname is empty. Otherwise it builds a type 3030 socket message
     * carrying a ClassTipBean with the nickname, the enter/leave flag and the student id, and
     * sends it to the configured teacher id.
     */
    private void sendStuClassStateMsg(boolean connectState, String stuNickName) {
        HLog.e("cb", "学生进出课堂提示权限：" + ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowEnterExitTip());
        /* 学生进入和退出课堂的提示 */
        if (!ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowEnterExitTip()
                || !RoleJudgmentHelper.getInstance().isYunKeTangApp()
                || TextUtils.isEmpty(stuNickName)) {
            return;
        }
        SocketMessage message = new SocketMessage();
        message.setMessageCreateByCanvas();
        message.setMessageType(3030);

        LogUtils.e("cb", "学生id:" + StudentClassRoomConfig.getInstance().getStudentId());
        message.setDataBean(new ClassTipBean(stuNickName, connectState, StudentClassRoomConfig.getInstance().getStudentId()));
        message.setMessageCreateBFzl();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message,
                StudentClassRoomConfig.getInstance().getTeacherId());//发送学生进入消息
    }

    /**
     * 启动任务详情页面
     */
    @Override
    public void callBackTaskDetail(TaskDetail taskDetail) {
        // Does not open anything itself. The task is broadcast through ContextMessage under
        // "action_socket_create_new_task", and a null task sends nothing.
        if (mViewIsNull()) {
            return;
        }

        if (taskDetail != null) {
            ContextMessage.sendMsg("action_socket_create_new_task", taskDetail);
        }
    }

    /**
     * task列表获取成功的返回
     */
    @Override
    public void callBackTaskDetailListBean(ArrayList<TaskDetail> arrayList) {
        if (mViewIsNull()) {
            return;
        }
        /**
         * 任务列表
         */
        boolean autoDeclareClassOperation = StudentClassRoomConfig.getInstance().isAutoClass();
        // In an auto-declared class or a formal one-to-one class, once ClassViewHelper.complete()
        // is true, every task in the list is marked with status 1 before the view gets it. The
        // list objects are changed in place, so the adapter receives the changed items.
        boolean formalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();
        boolean deCa = autoDeclareClassOperation || formalToOne;
        List<TaskDetail> taskList = arrayList;
        for (TaskDetail taskDetail : taskList) {
            int taskType = (int) taskDetail.getTaskType();
            if (deCa && ClassViewHelper.complete()) {
                taskDetail.setTaskStatus(1); //讲评完成后，已布置题目设置为已完成
            }
        }
        studentDeskTopView.updateTaskList(arrayList);
    }

    /**
     * 刷新任务列表
     */
    @Override
    public void refreshTaskList() {
        // Uses parentDeskTopId, the first desktop's own id, while the task list requests in
        // getAllTaskListByDeskTopId use defaultDeskTopId.
        studentDeskTopModel.refreshTaskList(parentDeskTopId);
    }

    /**
     * 获取课堂详情网络错误时回调
     *
     * @param code：错误码
     * @param errorMsg:错误信息
     */
    @Override
    public void callBackError(int code, String errorMsg, String localAddress) {
        // The view is always told about the error first. Then code 401 shows the code and message
        // as a toast, code 431 gets nothing more, and any other code goes to
        // StuClassRoomSchoolModeHelper, e.g. code 500 calls doHandClassRoomError with the local
        // address.
        if (mViewIsNull()) {
            return;
        }
        studentDeskTopView.callBackHasError(code, errorMsg);
        if (code == 401) {
            ToastUtils.showShort(code + errorMsg);
        } else if (code != 431) {
            StuClassRoomSchoolModeHelper.getInstance().doHandClassRoomError(code, errorMsg,
                    localAddress, null);
        }
        studentDeskTopView.hideProgress();
    }

    /**
     * 获取课堂详情失败时回调
     */
    @Override
    public void onGetClassroomDetailError(int code, String errorMsg, String localAddress) {
        // Codes 431 and 473 go to the view's callBackHasError and no dialog is shown. Code
        // 107000401 shows the fixed "请重新注销登录平台" text, and any other code shows the server message
        // in an error dialog.
        if (mViewIsNull()) {
            return;
        }
        studentDeskTopView.hideProgress();
        if (code == 431 || code == 473) {
            studentDeskTopView.callBackHasError(code, errorMsg);
            return;
        }
        String msg = code == 107000401 ? "请重新注销登录平台" : errorMsg;
        studentDeskTopView.showErrorDialog(msg);
    }

    /**
     * 获取task的列表
     *
     * @param studentInClassRoom:老师是否上课中的标识
     */
    public void getAllTaskListByDeskTopId(boolean studentInClassRoom, boolean revertStart) {
        // Sends the fixed page index and defaultDeskTopId to the model. The model reports back
        // through callBackTaskDetailListBean or callBackListError.
        if (mViewIsNull()) {
            return;
        }
        HLog.e("cb", "列表请求了，请求了");
        studentDeskTopModel.getAllTaskListByDeskTopId(studentInClassRoom, defaultPage,
                defaultDeskTopId, revertStart);
    }

    /**
     * Shortcut that never passes revertStart.
     */
    public void getAllTaskListByDeskTopId(boolean studentInClassRoom) {
        if (mViewIsNull()) {
            return;
        }
        getAllTaskListByDeskTopId(studentInClassRoom, false);
    }

    /**
     * Shortcut used after new tasks arrive: the in-class flag is false and revertStart is false.
     */
    @Override
    public void getAllTaskListByDeskTopId() {
        if (mViewIsNull()) {
            return;
        }
        getAllTaskListByDeskTopId(false);
    }

    /**
     * 查看任务时先提前检测资源是否已下载 已下载使用已下载的资源
     *
     * @param taskDetail:任务内容
     */
    @Override
    public void checkPptHasDownLoad(TaskDetail taskDetail) {
        // Opens a task's file through ResourceHelper. A cached file opens straight away, and a
        // missing one starts the download service. The type checks inside the callback decide
        // which screen opens, or whether a lock toast is shown instead.
        if (mViewIsNull()) {
            return;
        }

        // Type 4 tasks without a source id get one derived from their content. recivieNewTask does
        // the same thing, so both paths look up the same resource record.
        if (taskDetail.getTaskType() == 4L && TextUtils.isEmpty(taskDetail.getSourceId())) {
            taskDetail.setSourceId(MyResourceHelper.mockAudioSourceId(taskDetail.getContent()));
        }

        // A stored record whose file ends in .doc or .docx is deleted here. checkResourceExit then
        // finds no record and downloads the file again instead of opening the old file.
        ResourceInfo resourceById = ResourceInfoDaoHelper.getInstance()
                .getResourceById(taskDetail.getSourceId());
        if (resourceById != null) {
            String downloadFilePath = resourceById.getDownloadFilePath();
            if (downloadFilePath.endsWith(".doc")
                    || downloadFilePath.endsWith(".docx")) {
                ToastUtils.showShort("文件版本过低，请求更新中……");
                ResourceInfoDaoHelper.getInstance().deleteResourceById(taskDetail.getSourceId());
            }
        }

        ResourceHelper.getInstance().checkResourceExit(taskDetail, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                // Types 5, 8, 6, 2 and 1 continue below. Of all other types only 3 does anything:
                // it is unzipped and opened unless the task is locked. Any other type returns with
                // no feedback.
                int type = resourceInfo.getType();
                if (type != 5 && type != 8 && type != 6 && type != 2 && type != 1) {
                    if (resourceInfo.getType() == 3) {
                        /* 微课 */
                        if (taskDetail.getTaskStatus() == 2) {
                            ToastUtils.showShort("该微课已被老师锁定，无法查看。");
                            return;
                        }
                        cwpUnZipDownload(resourceInfo);
                    }
                    return;
                }
                // Status 2 marks a task locked by the teacher. A type-specific toast is shown and
                // nothing opens.
                if (taskDetail.getTaskStatus() == 2) {//已被老师锁定
                    switch (resourceInfo.getType()) {
                        case 5:
                            ToastUtils.showShort("该PPT已被老师锁定，无法查看。");
                            break;
                        case 8:
                            ToastUtils.showShort("该PDF已被老师锁定，无法查看。");
                            break;
                        case 2:
                            ToastUtils.showShort("该音频已被老师锁定，无法查看。");
                            break;
                        case 6:
                            ToastUtils.showShort("该Word已被老师锁定，无法查看。");
                            break;
                        case 1:
                            ToastUtils.showShort("该视频已被老师锁定，无法查看。");
                            break;
                    }
                    return;
                }
                final String taskId = taskDetail.getTaskId();
                final String subTaskId = taskDetail.getStuCurrentTaskId();
                // The spinner stays up until onResult. call() fetches the note cache for the task
                // and falls back to an empty bean, so onResult never gets null; the teacher area
                // size and scale then take that bean's defaults.
                CommonDialogHelper.getInstance().showProgress();
                new AbstractRxAsyncTask<GetNoteCacheDataResponseBean>() {

                    @Override
                    protected GetNoteCacheDataResponseBean call() {
                        /* 获取笔记缓存数据 */
                        GetNoteCacheDataResponseBean noteCacheSub = NoteCacheHttpRequestManager
                                .getInstance().getDiffNoteCache(taskId);
                        if (noteCacheSub == null) {
                            noteCacheSub = new GetNoteCacheDataResponseBean();
                        }
                        return noteCacheSub;
                    }

                    @Override
                    protected void onResult(GetNoteCacheDataResponseBean res) {
                        // The cloud-bean download dialog is closed only for task type 18, the type
                        // that goes on to enterCloudBeanActivity.
                        if (taskDetail.getTaskType() == 18L) {
                            DialogFragmentManager.getInstance()
                                    .removeFragmentDialog2("CloudBeanDownloadingDialog");
                        }
                        CommonDialogHelper.getInstance().hideProgress();

                        String pdfPath = resourceInfo.getDownloadFilePath();
                        // The screen path is the download path without its extension, plus
                        // getLocalPath() unless the sub-type is 1. E.g. "/res/p1.zip" with local
                        // path "/doc.pdf" gives "/res/p1/doc.pdf". With sub-type 1 it stays
                        // "/res/p1".
                        pdfPath = pdfPath.substring(0, pdfPath.lastIndexOf("."));
                        if (resourceInfo.getAppSubType() != 1) {//查看PDF文件(转换)
                            pdfPath = pdfPath + resourceInfo.getLocalPath();
                        }
                        Bundle bundleSub = new Bundle();
                        bundleSub.putString("taskId", taskId);
                        bundleSub.putString("subTaskId", subTaskId);
                        bundleSub.putInt("teaAreaHeight", res.getTeaAreaHeight());
                        bundleSub.putInt("teaAreaWidth", res.getTeaAreaWidth());
                        bundleSub.putString("taskMemo", taskDetail.getMemo());
                        bundleSub.putFloat("teaScale", res.getTeaScale());
                        // Type 5 opens the PPT screen with taskType 8 and the sub-type as pptType.
                        if (resourceInfo.getType() == 5) {
                            bundleSub.putString("url", pdfPath);
                            bundleSub.putInt("taskType", 8);
                            bundleSub.putInt("pptType", resourceInfo.getAppSubType());
                            studentDeskTopView.enterPptDisplayActivity(bundleSub);
                        } else if (resourceInfo.getType() == 6) {
                            // Type 6 uses the derived path and taskType 11. It opens the
                            // cloud-bean screen for task type 18 and the PDF screen otherwise.
                            bundleSub.putString("url", pdfPath);
                            bundleSub.putInt("taskType", 11);
                            if (taskDetail.getTaskType() == 18L) {
                                studentDeskTopView.enterCloudBeanActivity(bundleSub);
                            } else {
                                studentDeskTopView.enterPdfActivity(bundleSub);
                            }
                        } else if (resourceInfo.getType() == 8) {
                            // Type 8 passes the raw download path, not the derived one. Task type
                            // 18 gets taskType 18 and the cloud-bean screen, and any other task
                            // gets taskType 14 and the PDF screen.
                            bundleSub.putString("url", resourceInfo.getDownloadFilePath());
                            if (taskDetail.getTaskType() == 18L) {
                                bundleSub.putInt("taskType", 18);
                                studentDeskTopView.enterCloudBeanActivity(bundleSub);
                            } else {
                                bundleSub.putInt("taskType", 14);
                                studentDeskTopView.enterPdfActivity(bundleSub);
                            }
                        } else if (resourceInfo.getType() == 2) {
                            StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
                            // Audio opens the full preview activity only when isBaiFenYunApp is
                            // true, the class is running and the classroom is formal-to-one, auto
                            // or formal-to-class. In every other case it opens the preview dialog
                            // with the same memo, file, length and task id.
                            if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()
                                    && UpClassStateHelper.isUpClass()
                                    && (studentClassRoomConfig.isFormalToOne()
                                    || studentClassRoomConfig.isAutoClass()
                                    || studentClassRoomConfig.isFormalToClass())) {
                                if (mView != null) {
                                    mView.enterStuPreviewAudioActivity(taskDetail.getMemo(),
                                            resourceInfo.getDownloadFilePath(), taskDetail.getTimeLength(), taskDetail.getTaskId());
                                }
                            } else {
                                PreviewRelevanceAudioDialog.showPreviewAudioDialog(taskDetail.getMemo(),
                                        resourceInfo.getDownloadFilePath(), taskDetail.getTimeLength(), taskDetail.getTaskId());
                            }
                        } else if (resourceInfo.getType() == 1 && mView != null) {
                            mView.enterStuPreviewRecordActivity(resourceInfo);
                        }
                    }
                }.execute();
            }

            @Override
            public void resourceNotExists() {
                ZhLog.log("资源不存在.............");
                // Nothing opens on this path: the task is only handed to the PPT download service.
                StartServiceHelper.getInstance().startDownLoadPptService(taskDetail, true, false, false);
            }
        });
    }

    /**
     * 检测ppt是否下载了
     *
     * @param wordsGroupId      词语组ID
     * @param desktopId         桌面ID
     * @param sourceId          资源ID
     * @param teaAreaHeight     老师端的高
     * @param teaAreaWidth      老师端的宽
     * @param syncTaskExecution 是否同步
     * @param teaScaleSize      比例
     */
    @Override
    public void checkPptResExit(final String wordsGroupId, final String desktopId,
                                final String sourceId, final String taskId,
                                final int teaAreaHeight, final int teaAreaWidth,
                                final boolean syncTaskExecution, final float teaScaleSize,
                                final int resourceType) {
        // Overload used for sync opening of type 3 and type 1 resources. It builds a
        // SynchronousBean with synType 11 and the teacher's area size and scale, then enters the
        // sync activity. Other resource types are ignored. checkRecordResExit and autoDownLoadRes
        // call it with resourceType 3.
        if (mViewIsNull()) {
            return;
        }
        ResourceHelper.getInstance().checkResourceExit(sourceId, taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                int resourceResType = resourceInfo.getType();
                if (resourceResType == 3 || resourceResType == 1) {
                    String pptPath = resourceInfo.getDownloadFilePath();
                    SynchronousBean synchronousBean = new SynchronousBean();
                    synchronousBean.setPath(pptPath);
                    synchronousBean.setDesktopId(desktopId);
                    synchronousBean.setTaskId(taskId);
                    synchronousBean.setSourceId(sourceId);
                    synchronousBean.setTeaAreaHeight(teaAreaHeight);
                    synchronousBean.setTeaAreaWidth(teaAreaWidth);
                    synchronousBean.setTeaScaleSize(teaScaleSize);
                    synchronousBean.setSynType(11);
                    SynchronousModuleManager.getInstance().student2SynActivity(synchronousBean);
                }
            }

            @Override
            public void resourceNotExists() {
                // All of the sync parameters go to the download service, and autoDownLoadRes
                // passes them back here once the download finishes with status 4.
                StartServiceHelper.getInstance().startDownLoadPptService(wordsGroupId, desktopId, taskId,
                        sourceId, syncTaskExecution, teaAreaHeight,
                        teaAreaWidth, resourceType, teaScaleSize);
            }
        });
    }

    /**
     * 解压缩下载
     *
     * @param resourceInfo
     */
    private void cwpUnZipDownload(final ResourceInfo resourceInfo) {
        // A new manager is created for each call and cleared in every outcome, so no callback
        // state carries over between attempts.
        final CloudBeanBatchDownloadManager batchDownloadManager = new CloudBeanBatchDownloadManager();//批量下载助手类
        batchDownloadManager.unzipCwpFile(resourceInfo.getDownloadFilePath(),
                new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
                    @Override
                    public void onDownloadSuccess(Map<String, String> downloadFileMap) {
                        HLog.d(TAG + " CloudBeanBatchDownloadManager", "onDownloadSuccess");
                        // The view check is repeated because the unzip result can arrive after the
                        // screen has been detached.
                        if (mView != null) {
                            mView.enterStuPreviewRecordActivity(resourceInfo);
                        }
                        batchDownloadManager.clear();
                    }

                    @Override
                    public void onDownloadFailed(int errorCode, String errorMsg) {
                        HLog.d(TAG + " CloudBeanBatchDownloadManager",
                                "onDownloadFailed code:" + errorCode + ",msg:" + errorMsg);
                        // Download failure shows the code and message to the student, while unzip
                        // failure below is only logged.
                        ToastUtils.showLong("视频文件下载失败，" + "code:" + errorCode + ",msg:" + errorMsg);
                        batchDownloadManager.clear();
                    }

                    @Override
                    public void onUnZipFailed(int errorCode, String errorMsg) {
                        HLog.d(TAG + " CloudBeanBatchDownloadManager",
                                "onUnZipFailed code:" + errorCode + ",msg:" + errorMsg);
                        batchDownloadManager.clear();
                        ResourceInfoDaoHelper.getInstance().deleteResourceById(resourceInfo.getSourceId());//删除解压失败的资源记录,下次重新下载
                    }
                });
    }

    /**
     * 检测PDF是否下载了
     *
     * @param desktopId 桌面ID
     * @param sourceId  资源ID
     */
    @Override
    public void checkPptResExit(final String desktopId, final String sourceId,
                                final String taskId, final int teaAreaHeight, final int teaAreaWidth, final float teaScale,
                                final boolean syncTaskExecution, final String subTaskId, final int taskStatus) {
        // PDF and PPT sync overload, chosen over the 9-argument one by its parameter types.
        // pptSync, pdfSync and autoDownLoadRes call it. The bundle always carries sync = true and
        // the teacher's area size and scale for the screen that opens.
        if (mViewIsNull()) {
            return;
        }
        ResourceHelper.getInstance().checkResourceExit(sourceId, taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                String pdfPath = resourceInfo.getDownloadFilePath();
                // Same path rule as checkPptHasDownLoad: the extension is dropped and
                // getLocalPath() is appended unless the sub-type is 1.
                pdfPath = pdfPath.substring(0, pdfPath.lastIndexOf("."));
                if (resourceInfo.getAppSubType() != 1) {//查看PDF文件(转换)
                    pdfPath = pdfPath + resourceInfo.getLocalPath();
                }
                Bundle bundle = new Bundle();
                boolean sync = true;
                bundle.putBoolean("sync", sync);
                bundle.putString("taskId", taskId);
                bundle.putString("subTaskId", subTaskId);
                bundle.putInt("teaAreaHeight", teaAreaHeight);
                bundle.putInt("teaAreaWidth", teaAreaWidth);
                bundle.putFloat("teaScale", teaScale);
                switch (resourceInfo.getType()) {
                    case 8:
                        bundle.putString("url", resourceInfo.getDownloadFilePath());
                        bundle.putInt("taskType", 14);
                        // The bean stored by pdfSync decides the screen: type 1 opens the
                        // cloud-bean screen, type 10 opens it with isReview = true, and a missing
                        // bean or any other type opens the plain PDF screen. Type 8 uses the raw
                        // download path with taskType 14.
                        PdfSyncBean pdfSyncBean = (PdfSyncBean) getTaskBean(taskId);
                        if (pdfSyncBean != null && pdfSyncBean.getType() == 1) {
                            studentDeskTopView.enterCloudBeanActivity(bundle);
                        } else if (pdfSyncBean != null && pdfSyncBean.getType() == 10) {
                            bundle.putBoolean("isReview", true);
                            studentDeskTopView.enterCloudBeanActivity(bundle);
                        } else {
                            studentDeskTopView.enterPdfActivity(bundle);
                        }
                        break;
                    case 5:
                        bundle.putString("url", pdfPath);
                        bundle.putInt("taskType", 8);
                        bundle.putInt("pptType", resourceInfo.getAppSubType());
                        studentDeskTopView.enterPptDisplayActivity(bundle);
                        break;
                    // Same screen choice as the type 8 branch, but with the derived path and
                    // taskType 11.
                    case 6:
                        bundle.putString("url", pdfPath);
                        bundle.putInt("taskType", 11);
                        PdfSyncBean pdfSyncBean2 = (PdfSyncBean) getTaskBean(taskId);
                        if (pdfSyncBean2 != null && pdfSyncBean2.getType() == 1) {
                            studentDeskTopView.enterCloudBeanActivity(bundle);
                        } else if (pdfSyncBean2 != null && pdfSyncBean2.getType() == 10) {
                            bundle.putBoolean("isReview", true);
                            studentDeskTopView.enterCloudBeanActivity(bundle);
                        } else {
                            studentDeskTopView.enterPdfActivity(bundle);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void resourceNotExists() {
                // The last argument is true, and subTaskId and taskStatus travel with the download
                // so the finished download can reopen the task here.
                StartServiceHelper.getInstance().startDownLoadPptService(desktopId, taskId, sourceId, syncTaskExecution,
                        teaAreaHeight, teaAreaWidth, subTaskId, taskStatus, true);
            }
        });
    }

    /**
     * 检测录音是否下载了
     *
     * @param recordSoundSyncBean 录音同步内容
     */
    public void checkAudioResExit(RecordSoundSyncBean recordSoundSyncBean) {
        // Copies the sync fields into locals that the callback reads. Only resources of type 2
        // open the record-sound screen. It carries the teacher's current progress, play flag and
        // playback speed, plus the memo and task status.
        if (mViewIsNull()) {
            return;
        }
        final String desktopId = recordSoundSyncBean.getDesktopId();
        final String sourceId = recordSoundSyncBean.getSourceId();
        final String taskId = recordSoundSyncBean.getTaskId();
        final int audioLength = recordSoundSyncBean.getTimeLength();
        final String subTaskId = recordSoundSyncBean.getSubTaskId();
        final int taskStatus = recordSoundSyncBean.getTaskStatus();

        ResourceHelper.getInstance().checkResourceExit(sourceId, taskId, new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("sync", true);
                bundle.putString("taskId", taskId);
                bundle.putString("subTaskId", subTaskId);
                bundle.putInt("taskStatus", taskStatus);
                if (resourceInfo.getType() == 2) {//录音
                    bundle.putString("AudioPath", resourceInfo.getDownloadFilePath());
                    bundle.putInt("AudioTime", audioLength);
                    bundle.putInt("taskType", 4);
                    bundle.putString("taskMemo", recordSoundSyncBean.getMemo());
                    bundle.putInt("currentProgress", recordSoundSyncBean.getCurrentProgress());
                    bundle.putBoolean("isPlay", recordSoundSyncBean.isPlay());
                    bundle.putFloat("currentSpeed", recordSoundSyncBean.getCurrentSpeed());
                    studentDeskTopView.enterRecordSoundActivity(bundle);
                }
            }

            @Override
            public void resourceNotExists() {
                // The whole sync bean goes with the download, and the teacher area size is passed
                // as 0 by 0. autoDownLoadRes hands the bean back to this method after a sync
                // download succeeds.
                StartServiceHelper.getInstance().startDownLoadSynAudioService(desktopId, taskId,
                        sourceId, true, 0, 0, subTaskId, taskStatus, true, recordSoundSyncBean);

            }
        });
    }

    /**
     * 检测录音(批注板、录音)是否下载了
     *
     * @param synchronousBean 录音同步内容
     */
    @Override
    public void checkRecordResExit(SynchronousBean synchronousBean) {
        // Goes through the 9-argument overload with an empty words-group id, sync set to true and
        // resource type 3, so only type 3 and type 1 resources open.
        String sourceId = synchronousBean.getSourceId();
        String taskId = synchronousBean.getTaskId();
        checkPptResExit("", synchronousBean.getDesktopId(), sourceId, taskId,
                synchronousBean.getTeaAreaHeight(), synchronousBean.getTeaAreaWidth(),
                true, synchronousBean.getTeaScaleSize(), 3);
    }

    /**
     * 退出课堂时销毁资源
     */
    @Override
    public void destoryClassRoomForStudent(List<Map<Integer, Long>> taskTimeMap) {
        // The duration record is made before clearAllConfig, because it reads the enter time from
        // the config that the clear wipes. taskTimeMap is null when the no-argument overload is
        // used.
        StuClassroomAsideManager.getInstance().clear();

        BuryHelper.setClassroomDurationBury(
                StudentClassRoomConfig.getInstance().getEnterClassRoomTime(),
                taskTimeMap);//课堂时长计算

        // The socket is closed before the config is cleared and the download and keep-alive
        // services are stopped.
        StudentWebSocketHelper.getInstance().closeConnect();//关闭websocket连接
        StudentClassRoomConfig.getInstance().clearAllConfig();
        StartServiceHelper.getInstance().stopPptDownLoadService();
        WsServiceHelper.getInstance().stopStudentKeepAliveService();
    }

    /**
     * 获取新任务
     */
    @Override
    public void getCurrentNewTask() {
        if (mViewIsNull()) {
            return;
        }
        // The model's reply comes back through recivieNewTask.
        studentDeskTopModel.getCurrentNewTask();
    }

    /**
     * 跳转到任务详情
     *
     * @param isCreateRemindNewTaskDialog：是否由新任务提示触发
     * @param taskDetail：当前任务详情数据
     * @param itemType:任务类型
     */
    @Override
    public void jumpToTaskDetailActivity(boolean isCreateRemindNewTaskDialog, TaskDetail taskDetail, int itemType) {
        // Opens the screen for a task by its item type. The task id is recorded in the config
        // first, and any running audio preview is told to stop. A formal-to-class classroom also
        // closes the open audio dialog so it does not stay over the new screen.
        if (mViewIsNull()) {
            return;
        }
        StudentClassRoomConfig.getInstance().setTaskId(taskDetail.getTaskId());

        PreviewRelevanceAudioDialog audioDialog = PreviewRelevanceAudioDialog.getPreviewAudioDialog();
        ContextMessage.sendMsg("action_stu_stop_audio_preview", "");
        if (StudentClassRoomConfig.getInstance().isFormalToClass()
                && audioDialog != null) {
            LogUtils.e("cb", "任务跳转前先销毁录音dialog!!!");
            audioDialog.dismiss();
        }

        // itemType is the caller's value. The reminder paths take it from
        // taskDetail.getItemType().
        switch (itemType) {
            case 1:
                /* 文字任务 */
                Intent txtIndent = new Intent();
                txtIndent.putExtra("key", taskDetail.getContent());
                XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TopicTxtDetailActivity.class, txtIndent);
                break;
            // Item types 2, 3, 7 and 12 all open the simple answer screen, which gets the item
            // type and the task memo.
            case 2:
            case 3:
            case 7:
            case 12:
                startSimpleTopicActivity(isCreateRemindNewTaskDialog, taskDetail.getTaskId(),
                        taskDetail.getItemType(),
                        taskDetail.getMemo());
                break;
            case 4:
                /* 检测资源是否已下载 */
                checkPptHasDownLoad(taskDetail);
                break;
            // Type 24 is refused while the class is running. Otherwise it is handled like type 4.
            case 24:
                if (UpClassStateHelper.checkUpClass()) {
                    ToastUtils.showShort("上课中不支持打开该任务");
                } else {
                    checkPptHasDownLoad(taskDetail);
                }
                break;
            case 5:
                Intent choiceIndent = new Intent();
                choiceIndent.putExtra("taskId", taskDetail.getTaskId());
                ChoiceModuleManager.getInstance().startChoiceStudentActivity(choiceIndent);
                break;
            case 6:
                Intent indent = new Intent();
                indent.putExtra("taskId", taskDetail.getTaskId());
                CompletionModuleManager.getInstance().startCompletionStudentActivity(indent);
                break;
            case 8:
            case 10:
            case 11:
            case 14:
            case 18:
                // These types reload the task from the database by id, so the stored copy is used,
                // including a source id derived in recivieNewTask. If no row exists nothing opens.
                // After class, in a formal classroom, task type 10 outside formal-to-one and auto
                // classes and not offline, cwpLockManager.checkVideo handles it instead.
                ZhLog.log("点击操作了:" + itemType);
                if (taskDetail != null && !TextUtils.isEmpty(taskDetail.getTaskId())) {
                    TaskDetail task = TaskDetailDaoHelper.getInstance()
                            .queryTaskDetailById(taskDetail.getTaskId());
                    if (task != null) {
                        if (UpClassStateHelper.isEndUpClass() /* 下课状态 */
                                && StudentClassRoomConfig.getInstance().isFormal() /* 正课堂 */
                                && task.getTaskType() == 10L
                                && !StudentClassRoomConfig.getInstance().isFormalToOne()
                                && !StudentClassRoomConfig.getInstance().isAutoClass()
                                && !AppModeManager.getInstance().isOffLine()/* 非离线模式 */) {
                            if (cwpLockManager != null) {
                                cwpLockManager.checkVideo(task);
                            }
                            return;
                        }
                        checkPptHasDownLoad(task);
                    }
                }
                break;
            case 13:
                CustomLogHelper.logWithSave2Local(TAG, "用户主动点击进入签到！taskId:" + taskDetail.getTaskId());
                // The student's own sub task id is checked, and the task id goes along as the
                // parent id for the finish-sign page.
                checkSignTaskState(taskDetail.getStuCurrentTaskId(), taskDetail.getTaskId());
                break;
            case 15:
                /*课堂记录类型任务*/
                Intent intent = new Intent();
                // Class record tasks pass the main task id, while the evaluation tasks below pass
                // the student's sub task id.
                intent.putExtra("to_be_watch_stu_id", StudentClassRoomConfig.getInstance().getStudentId());
                intent.putExtra("taskId", taskDetail.getTaskId());
                intent.putExtra("taskType", taskDetail.getTaskType());
                ClassRecordManager.getInstance().enterStuClassRecord(intent);
                break;
            case 22:
                /*课堂评价类型任务*/
                Intent key = new Intent();
                key.putExtra("to_be_watch_stu_id", StudentClassRoomConfig.getInstance().getStudentId());
                key.putExtra("taskId", taskDetail.getStuCurrentTaskId());
                key.putExtra("taskType", taskDetail.getTaskType());
                ClassEvaluationManager.getInstance().enterStuClassEvaluation(key);
                break;
            case 16:
                /* 问答任务 */
                Intent qaIntent = new Intent();
                qaIntent.putExtra("taskId", taskDetail.getTaskId());
                WendaModuleManager.getInstance().startStuTotalQuestionAnswerActivity(qaIntent);
                break;
            case 23:
                /* 新问答任务 */
                Intent indentNewQuestionAnswer = new Intent();
                indentNewQuestionAnswer.putExtra("to_be_watch_stu_id", StudentClassRoomConfig.getInstance().getStudentId());
                indentNewQuestionAnswer.putExtra("taskId", taskDetail.getTaskId());
                indentNewQuestionAnswer.putExtra("taskType", taskDetail.getTaskType());
                NewWendaModuleManager.getInstance().startStuListActivity(indentNewQuestionAnswer);
                break;
            // Any item type not listed above only shows a "not supported" toast.
            default:
                ToastUtils.showShort("暂不支持该任务");
                break;
        }
    }

    /**
     * 获取签到任务状态
     *
     * @param taskId
     * @param parentTaskId
     */
    private void checkSignTaskState(String taskId, final String parentTaskId) {
        // The id is stored in mTaskId before the request, and the success callback reads it back
        // from the field. A status of true opens the finish-sign page with the classroom name.
        // false means the task is still running and only a toast is shown.
        mTaskId = taskId;
        CommonDialogHelper.getInstance().showProgress(false);
        GetSignStateTask.getInstance().getSignStateTask(mTaskId, new GetSignStateTask.SignStateListener() {
            @Override
            public void onGetSuccess(boolean status) {
                CommonDialogHelper.getInstance().hideProgress();
                if (status) {
                    // The spinner is hidden before the view check, so it also closes when the
                    // screen is gone.
                    if (mViewIsNull()) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("taskId", mTaskId);
                    intent.putExtra("parent_task_id", parentTaskId);
                    intent.putExtra("classroomName", studentDeskTopView.getClassroomName());
                    SignManager.getInstance().starStuFinishSignPage(ContextMessage.getTopActivity(), intent);
                } else {
                    // callBackDesktopIds fills allDeskTopIds with one id per desktop, so with 3
                    // desktops the list holds 3 ids. doHandleDeskTopIds treats size > 1 as "several desktops",
                    // and connect passes this list as the socket tags.
                    ToastUtils.showShort("该任务正在进行中!");
                }
            }

            @Override
            public void onGetFailed(int errorCode, String errorMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                // Failure shows the error code and message.
                ToastUtils.showShort("获取签到任务状态失败 code: " + errorCode + " msg: " + errorMsg);
            }
        });
    }

    /**
     * 学生获取老师当前同步任务
     */
    private void stuGetTeaSyncTask() {
        // The teacher's current sync state comes back through the sync handlers, such as pptSync,
        // pdfSync and recordSoundSync.
        SynRecoverHelper.stuGetTeaSyncTask();
        ZhLog.logppt("dev_a 连接通道成功，获取当前同步状态数据.........");
    }

    /**
     * 标签点亮
     *
     * @param o:连接成功的信息
     */
    @Override
    public void connectSuccess(Object o, String OperType) {
        // Marks the icon as connected. For OperType "update_student_connect_status" it also
        // catches up: it fetches the teacher's sync task if the class is running and no sync is
        // active, reloads all data while in class, and asks for new tasks. o must be a Boolean,
        // and its value picks which connected icon is shown.
        if (mViewIsNull()) {
            return;
        }
        studentDeskTopView.getIvConnectStatus().setTag(CONNECT_SUCCESS_TAG);
        if (OperType.equals("update_student_connect_status")) {
            if (UpClassStateHelper.isUpClass() && !SynRecoverHelper.isSynStatus()) {
                stuGetTeaSyncTask();//连接成功获取老师当前同步任务的状态
            }
            if (UpClassStateHelper.isUpClass()) {
                StartServiceHelper.getInstance().stuGetAllData();
            }
            getCurrentNewTask();//获取新任务
        }

        if ((Boolean) o) {
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_box);
        } else {
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_teacher);
        }
        // Sent on every successful connect, but sendStuClassState only sends while the class is
        // running.
        sendStuClassState(true);//连接进教室成功
    }

    /**
     * Removes the sync reminder and shows the failed icon and tag. Any exception from the dialog
     * manager or the view is printed and dropped.
     */
    @Override
    public void connectFaild() {
        if (mViewIsNull()) {
            return;
        }
        try {
            DialogFragmentManager.getInstance()
                    .removeFragmentDialog("RemindSynchronousDialog");
            studentDeskTopView.getIvConnectStatus().setImageResource(R.mipmap.connect_to_faild);
            studentDeskTopView.getIvConnectStatus().setTag(CONNECT_FAILD_TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ppt的同步操作
     *
     * @param o:ppt的同步信息
     */
    @Override
    public void pptSync(Object o) {
        // Command 1 ends a sync and closes the sync reminder. Command 0 starts one and opens the
        // file through the PDF overload with a fixed scale of 1. Other commands are ignored. The
        // logging sits in its own try so a JSON failure does not stop the handling.
        if (mViewIsNull()) {
            return;
        }
        PptSyncBean pptSyncBean = (PptSyncBean) o;
        if (pptSyncBean.getCommand() == 1) {//结束同步
            try {
                ZhLog.importanceLogToSave("处理老师发过来ppt同屏相关操作..." + GsonUtil.toJsonStr(pptSyncBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");//取消提示框
        } else if (pptSyncBean.getCommand() == 0) {
            try {
                ZhLog.importanceLogToSave("处理老师发过来ppt同屏相关操作..." + GsonUtil.toJsonStr(pptSyncBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Finds this student's sub task by the current desktop id in the relation map. E.g.
            // map {d1: s1} with current desktop d2 gives null, so the task id is used. Without a
            // map or a relation the sub task id is left as sent.
            HashMap<String, String> hashMap = pptSyncBean.getSubTaskIdRelationMap();
            if (hashMap != null && StuRelationManager.getStuRelation() != null) {
                pptSyncBean.setSubTaskId(hashMap.get(StuRelationManager.getStuRelation().getCurrentDesktopId()));
                if (pptSyncBean.getSubTaskId() == null) {
                    pptSyncBean.setSubTaskId(pptSyncBean.getTaskId());
                }
            }
            try {
                checkPptResExit(pptSyncBean.getDesktopId(), pptSyncBean.getSourceId(),
                        pptSyncBean.getTaskId(), pptSyncBean.getTeaAreaHeight(),
                        pptSyncBean.getTeaAreaWidth(), 1, true, pptSyncBean.getSubTaskId(),
                        pptSyncBean.getTaskStatus());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * pdf的同步操作
     *
     * @param obj:pdf的同步信息
     */
    public void pdfSync(Object obj) {
        // Unlike pptSync, the bean is stored before the command is checked, so the later PDF open
        // can read its type from synTaskMap.
        if (mViewIsNull()) {
            return;
        }
        PdfSyncBean pdfSyncBean = (PdfSyncBean) obj;
        putTaskBean(pdfSyncBean.getTaskId(), pdfSyncBean);//存储pdf或者云豆任务的bean
        if (pdfSyncBean.getCommand() == 1) {//结束同步
            try {
                ZhLog.importanceLogToSave("处理老师发过来pdf同屏相关操作..." + GsonUtil.toJsonStr(pdfSyncBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // At sync end the reminder is closed only when isYunKeTangApp is false.
            if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog");//取消提示框
            }
        } else if (pdfSyncBean.getCommand() == 0) {//开始同步
            try {
                ZhLog.importanceLogToSave("处理老师发过来pdf同屏相关操作..." + GsonUtil.toJsonStr(pdfSyncBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            HashMap<String, String> hashMap = pdfSyncBean.getSubTaskIdRelationMap();
            if (hashMap != null && StuRelationManager.getStuRelation() != null) {
                pdfSyncBean.setSubTaskId(hashMap.get(StuRelationManager.getStuRelation().getCurrentDesktopId()));
                if (pdfSyncBean.getSubTaskId() == null) {
                    pdfSyncBean.setSubTaskId(pdfSyncBean.getTaskId());
                }
            }
            // Same sub-task choice as in pptSync, but the teacher's own scale from the bean is
            // passed instead of 1.
            try {
                checkPptResExit(pdfSyncBean.getDesktopId(), pdfSyncBean.getSourceId(), pdfSyncBean.getTaskId(),
                        pdfSyncBean.getTeaAreaHeight(), pdfSyncBean.getTeaAreaWidth(), pdfSyncBean.getTeaScale(), true,
                        pdfSyncBean.getSubTaskId(), pdfSyncBean.getTaskStatus());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 播放短语
     *
     * @param obj:短语内容
     */
    @Override
    public void playPhrase(Object obj) {
        // Keeps the phrase in lastPhrase so openPhraseDialog can start it again, then starts the
        // phrase download service with its voice id and URL.
        if (mViewIsNull()) {
            return;
        }
        ZhLog.logNoToSave("###学生端收到短语:" + GsonUtil.toJsonStr(obj));
        PhraseInfo phraseInfo = (PhraseInfo) obj;
        lastPhrase = phraseInfo;
        StartServiceHelper.getInstance().startDownLoadPhraseService(phraseInfo.getVoiceId(), phraseInfo.getVoiceUrl(), true);
    }

    /**
     * 接收到新任务 或上课时刷新桌面信息时接口返回的新任务数据
     *
     * @param newTaskDetail:新任务数据
     */
    @Override
    public void recivieNewTask(TaskDetail newTaskDetail) {
        // Handles a pushed or refreshed new task. Everything runs inside one try, and any
        // exception is printed and dropped. Tasks for another desktop, or arriving when no
        // classroom is set, are ignored. Otherwise the task is stored, downloaded and, depending
        // on its type and the class state, opened directly, announced with a reminder, or only
        // listed.
        try {
            if (mViewIsNull()) {
                return;
            }
            if (xhGeneralMenu != null) {
                xhGeneralMenu.dismiss();
            }
            if (!TextUtils.equals(parentDeskTopId, newTaskDetail.getDesktopId())) {//桌面id非当前所上桌面id 任务无效
                return;
            }
            if (TextUtils.isEmpty(StudentClassRoomConfig.getInstance().getClassRoomId())) {
                return;
            }
            // Any open new-task reminder is closed before the classroom check, so it closes even
            // when the task is then dropped.
            DialogUnifiedManager.disMissRemindNewTaskDialog(studentDeskTopView.getCurrentActivity());
            if (newTaskDetail.getClassroomId().equals(StudentClassRoomConfig.getInstance().getClassRoomId())) {
                // In a smart class the sub task id is looked up under defaultDeskTopId, which is
                // the sub desktop id. E.g. map {a1: s7} with defaultDeskTopId a1 gives subTaskId
                // s7.
                if (StudentClassRoomConfig.getInstance().isSmartClass()) {
                    HashMap<String, String> hashMap = newTaskDetail.getSubTaskIdRelationMap();
                    if (hashMap != null && hashMap.containsKey(defaultDeskTopId)) {
                        String subTaskId = hashMap.get(defaultDeskTopId);
                        LogUtils.e("cb", "子TaskId是：" + subTaskId);
                        newTaskDetail.setSubTaskId(subTaskId);
                    }
                }
                // Type 13 tasks do not refresh the list. All other types show the refresh spinner
                // and request the list again.
                if (13L != newTaskDetail.getTaskType()) {
                    studentDeskTopView.getSwipeTaskList().setRefreshing(true);
                    getAllTaskListByDeskTopId();
                }
                /* 音频下载时作为唯一性判断 */
                if (newTaskDetail.getTaskType() == 4L) {
                    newTaskDetail.setSourceId(MyResourceHelper.mockAudioSourceId(newTaskDetail.getContent()));
                }
                HLog.e("cb", "recivieNewTask________TaskId:" + newTaskDetail.getTaskId() + "_____subTaskId:" + newTaskDetail.getSubTaskId());
                // Stored before anything opens, because jumpToTaskDetailActivity reloads some
                // types from the database by task id.
                TaskDetailDaoHelper.getInstance().insert(newTaskDetail);//插入任务

                //防止重复下载
                if (!AutoDownloadManager.getInstance().isDownloading(
                        AutoDownloadManager.getSourceId(newTaskDetail), null, null)) {
                    // Runs only when AutoDownloadManager reports no download in progress for this
                    // task's source id.
                    StartServiceHelper.getInstance().startDownLoadPptService(newTaskDetail);//下载文件
                }
                // Type 9 (raise hand) shows the raise-hand dialog when the student's sub task id
                // is present, and otherwise fetches the teacher's current sync task.
                if (9L == newTaskDetail.getTaskType()) {//当前任务为举手
                    String taskId = newTaskDetail.getStuCurrentTaskId();
                    HLog.d(TAG, "receiveNewTask: 如果收到的任务是举手 taskId=" + taskId);
                    if (taskId != null && !TextUtils.isEmpty(taskId)) {
                        DialogUnifiedManager.getInstance()
                                .showRaiseHandTaskDialog(taskId, null);
                    } else {
                        stuGetTeaSyncTask();
                    }
                } else if (13L != newTaskDetail.getTaskType()) {
                    // Type 18 is remembered. Outside class, and only with a network, a reminder
                    // dialog offers to open it, and the click checks the network again. During
                    // class nothing more happens here.
                    if (18L == newTaskDetail.getTaskType()) {
                        taskDetail = newTaskDetail;
                        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {//当前网络不可用
                            return;
                        }
                        if (taskDetail == null) {
                            return;
                        }
                        if (!UpClassStateHelper.isUpClass()) {
                            DialogUnifiedManager.getInstance().showRemindNewTaskDialog(() -> {
                                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {//当前网络不可用
                                    return;
                                }
                                if (taskDetail == null) {
                                    return;
                                }
                                ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
                                int itemType = taskDetail.getItemType();
                                jumpToTaskDetailActivity(true, taskDetail, itemType);
                            });
                        }
                    } else if (19L != newTaskDetail.getTaskType()) {
                        // Type 19 skips this block and also gets no reminder. For other types,
                        // during class in a formal-to-class, auto or formal-to-one classroom,
                        // every item type except 10 opens straight away.
                        taskDetail = newTaskDetail;
                        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {//当前网络不可用
                            return;
                        }
                        if (taskDetail == null) {
                            return;
                        }
                        if (UpClassStateHelper.isUpClass()) {//学生在上课中
                            final int itemType = taskDetail.getItemType();
                            boolean isAutoDiagnosisClassroom = StudentClassRoomConfig.getInstance().isAutoClass();
                            boolean isFormalClassroom = StudentClassRoomConfig.getInstance().isFormalToClass();
                            boolean isFormalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();
                            if ((isFormalClassroom || isAutoDiagnosisClassroom || isFormalToOne) && itemType != 10) {
                                ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
                                jumpToTaskDetailActivity(true, taskDetail, itemType);
                                return;
                            }
                            // In an ordinary class only subject tasks get a reminder. Outside
                            // class every type in this branch does, through showNewTask(false).
                            if (DeskTopTaskHelper.isSubject((int) newTaskDetail.getTaskType())) {
                                showNewTask(true);
                            }
                        } else {
                            //学生没有上课显示#新任务#提示框
                            showNewTask(false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示新任务
     */
    private void showNewTask(boolean isUpClass) {
        // auto is true for formal-to-class, auto and formal-to-one classrooms. In a sync screen a
        // subject task either opens straight away through auToAsk, or sets hasSubjectTask and
        // closes the activities above the desktop, leaving the reminder to onResume. Outside sync,
        // auToAsk may open the task, and otherwise a reminder dialog is shown.
        final boolean auto;
        boolean isFormalToClass = StudentClassRoomConfig.getInstance().isFormalToClass();
        boolean isAutoClass = StudentClassRoomConfig.getInstance().isAutoClass();
        boolean isFormalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();
        auto = isFormalToClass || isAutoClass || isFormalToOne;
        final int itemType = taskDetail.getItemType();
        if (SynRecoverHelper.isSynStatus() && DeskTopTaskHelper.isSubject((int) taskDetail.getTaskType())) {//进入同步状态
            if (auToAsk(isUpClass, auto, itemType)) return;
            hasSubjectTask = true;
            LogUtils.e("cb", "同步跳非同步了！！！");
            ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
            HLog.d("cb", "来新任务，同步跳非同步了！！！");
            return;
        }
        if (auToAsk(isUpClass, auto, itemType)) return;
        DialogUnifiedManager.getInstance().showRemindNewTaskDialog(() -> {
            ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
            jumpToTaskDetailActivity(true, taskDetail, itemType);
        });
        return;
    }

    /**
     * Opens the task at once and returns true only when auto and isUpClass are both true and the
     * item type is 23. E.g. (true, true, 23) opens it and the caller stops, while (true, false,
     * 23) returns false and the caller shows the reminder instead.
     */
    private boolean auToAsk(boolean isUpClass, boolean auto, int itemType) {
        LogUtils.e("cb", "isAuto:" + auto + "isUp:" + isUpClass + "type:" + (23 == itemType));
        if (auto && isUpClass && 23 == itemType) {
            ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
            jumpToTaskDetailActivity(true, taskDetail, itemType);
        }
        return auto && isUpClass && 23 == itemType;
    }

    /**
     * After a subject task arrives during sync, the reminder shows 500 ms after the desktop
     * resumes. The flag is cleared inside the delayed runnable, and the click opens whatever
     * taskDetail holds at that moment.
     */
    public void onResume() {
        if (hasSubjectTask) {
            ViewHandler.runOnMainDelayed(() -> {//延迟500毫秒显示提示框
                DialogUnifiedManager.getInstance().showRemindNewTaskDialog(studentDeskTopView.getCurrentActivity(), () -> {
                    ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
                    final int itemType = taskDetail.getItemType();
                    jumpToTaskDetailActivity(true, taskDetail, itemType);
                });
                hasSubjectTask = false;
            }, 500);
        }
    }

    /**
     * 显示老师收取作业的弹框
     *
     * @param handInBean
     */
    @Override
    public void showForceHandInDialog(ChannelForceHandInBean handInBean) {
        // The click handler compares the hand-in's desktop id with the current classroom desktop
        // id, which callBackDesktopIds sets to defaultDeskTopId. On a match it closes the screens
        // above the desktop and opens the matching answer screen. Otherwise it only logs.
        mHandInBean = handInBean;
        if (singleBtnDialogHelper != null) {
            singleBtnDialogHelper.dissmissDialog();
        }
        singleBtnDialogHelper = SingleBtnDialogHelper.getInstance();
        singleBtnDialogHelper.setMsgContent("老师正在收取作业").setSecButtonText("去上交")
                .setCallBackListener(() -> {
                    String desktopId = mHandInBean.getDesktopId();
                    if (StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId()
                            .equals(desktopId)) {
                        ContextMessage.removeBeforeCurrentActivity(studentDeskTopView.getCurrentActivity());
                        jumpToTaskDetailActivity(mHandInBean);
                    } else {
                        HLog.d("studentTask", "没有桌面");
                    }
                }).show(false);
    }

    /**
     * 桌面新增操作和修改操作参数回调
     *
     * @param action:操作标识
     * @param obj：回调的参数
     */
    @Override
    public void taskOperInfo(String action, Object obj) {
        // Both actions need the object to be a TaskDetail. After either one the empty-list label
        // is checked again.
        if (mViewIsNull()) {
            return;
        }
        if (obj == null) {
            return;
        }
        TaskDetail task = (TaskDetail) obj;
        if (action.equals("action_socket_task_revoke")) {
            try {
                // The try also covers taskDetail still being null. In that case the row is already
                // removed and the exception is printed.
                studentDeskTopView.getStudentTaskListAdapter(). removeItemByTaskId(task.getTaskId());
                // A revoked task that is also the pending new task closes the reminder, so it
                // cannot open a removed task.
                if (task.getTaskId().equals(taskDetail.getTaskId())) {
                    DialogFragmentManager.getInstance().removeFragmentDialog("RemindNewTaskDialog");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals("action_socket_update_remarker")) {
            studentDeskTopView.getStudentTaskListAdapter(). updateTaskDetailItemByTaskId(task);
        }
        setNoTaskIcon();
    }


    /**
     * The base detach runs first. Then the video manager is released and set to null so a second
     * detach skips it.
     */
    @Override
    public void detach() {
        super.detach();
        if (videoManager != null) {
            videoManager.remove();
            videoManager = null;
        }
    }

    /**
     * 列表中无数据且未锁定时显示暂无任务
     */
    public void setNoTaskIcon() {
        // The label text is the current up-class status. It is visible only when the task adapter
        // is empty and the lock state is NONE, so a locked classroom never shows it.
        if (mViewIsNull()) {
            return;
        }
        studentDeskTopView.getTvNoTask(). setText(studentDeskTopView.getUpClassView().getUpClassStatus());
        studentDeskTopView.getTvNoTask().setVisibility(studentDeskTopView.getStudentTaskListAdapter().getItemCount()
                == 0 && StudentClassRoomConfig.getInstance().getLockState() == StudentClassRoomConfig.ClassLockState.NONE
                ? View.VISIBLE : View.GONE);
        studentDeskTopView.changeListenHelpState();
    }

    /**
     * 根据老师端接收的信息处理  学生端跳转界面
     *
     * @param mHandInBean:老师接收的信息
     */
    private void jumpToTaskDetailActivity(ChannelForceHandInBean mHandInBean) {
        // Same routing as the itemType switch for the types a forced hand-in can carry. Types 2,
        // 3, 7 and 12 go to the simple answer screen with an empty memo, 5 to choice, 6 to
        // completion and 16 to question-answer. Any other type is only logged.
        Intent intent = new Intent();
        if (mHandInBean.getType() == 2
                || mHandInBean.getType() == 3) {
            startSimpleTopicActivity(false, mHandInBean.getTaskId(), mHandInBean.getType(), "");
        } else if (mHandInBean.getType() == 5) {
            intent.putExtra("taskId", mHandInBean.getTaskId());
            ChoiceModuleManager.getInstance().startChoiceStudentActivity(intent);
        } else if (mHandInBean.getType() == 6) {
            intent.putExtra("taskId", mHandInBean.getTaskId());
            CompletionModuleManager.getInstance().startCompletionStudentActivity(intent);
        } else if (mHandInBean.getType() == 7
                || mHandInBean.getType() == 12) {
            startSimpleTopicActivity(false, mHandInBean.getTaskId(), mHandInBean.getType(), "");
        } else if (mHandInBean.getType() == 16) {
            intent.putExtra("taskId", mHandInBean.getTaskId());
            WendaModuleManager.getInstance().startStuTotalQuestionAnswerActivity(intent);
        } else {
            HLog.d("dev_b", "题目类型错误!");
        }
    }

    /**
     * 自动下载完成后
     */
    @Override
    public void autoDownLoadRes(Object obj) {
        // Only finished downloads (status 4) for the related student's desktop are handled. Type 3
        // reopens only sync downloads through the 9-argument overload. Type 2 reopens both kinds,
        // sync ones through their stored RecordSoundSyncBean. Other types reopen only sync
        // downloads through the PDF overload, and non-sync downloads of those types are ignored.
        if (mViewIsNull() || StuRelationManager.getStuRelation() == null) {
            return;
        }
        PptProgressBean pptProgressBean = (PptProgressBean) obj;
        if (pptProgressBean.getDeskTopId().equals(StuRelationManager.getStuRelation().getDesktopId())) {
            int status = pptProgressBean.getStatus();
            int resourceType = pptProgressBean.getResourceType();
            if (status == 4) {//下载成功
                if (resourceType == 3) {
                    if (pptProgressBean.isSync()) {//同步任务
                        checkPptResExit(pptProgressBean.getWordsGroupId(), pptProgressBean.getDeskTopId(), pptProgressBean.getResourceId(),
                                pptProgressBean.getTaskId(), pptProgressBean.getTeaAreaHeight(),
                                pptProgressBean.getTeaAreaWidth(), true, pptProgressBean.getTeaScaleSize(), 3);
                    }
                } else if (resourceType == 2) {
                    if (pptProgressBean.isSync()) {//同步任务
                        checkAudioResExit(pptProgressBean.getRecordSoundSyncBean());
                    } else {
                        checkAudioResExit(pptProgressBean);
                    }
                } else if (pptProgressBean.isSync()) {//同步任务
                    checkPptResExit(pptProgressBean.getDeskTopId(), pptProgressBean.getResourceId(),
                            pptProgressBean.getTaskId(), pptProgressBean.getTeaAreaHeight(),
                            pptProgressBean.getTeaAreaWidth(), pptProgressBean.getTeaScaleSize(),
                            true, pptProgressBean.getSubTaskId(), pptProgressBean.getTaskStatus());
                }
            }

        }
    }

    /**
     * Used for non-sync audio downloads. autoInSync is read before the lookup so a repeated
     * download keeps the same flag. The open rules match the audio branch of checkPptHasDownLoad,
     * but with an empty memo.
     */
    private void checkAudioResExit(final PptProgressBean pptProgressBean) {
        if (mViewIsNull()) {
            return;
        }
        boolean autoInSync = pptProgressBean.isAutoSyn();
        ResourceHelper.getInstance().checkResourceExit(pptProgressBean.getResourceId(), pptProgressBean.getTaskId(), new ICheckResourceHasDownLoadCallBackListener() {
            @Override
            public void callBackResource(ResourceInfo resourceInfo) {
                StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
                if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()
                        && UpClassStateHelper.isUpClass()
                        && (studentClassRoomConfig.isFormalToOne()
                        || studentClassRoomConfig.isAutoClass()
                        || studentClassRoomConfig.isFormalToClass())) {
                    if (mView != null && mView != null) {
                        mView.enterStuPreviewAudioActivity("",
                                resourceInfo.getDownloadFilePath(),
                                pptProgressBean.getTimeLength(), pptProgressBean.getTaskId());
                    }
                } else {
                    PreviewRelevanceAudioDialog.showPreviewAudioDialog("",
                            resourceInfo.getDownloadFilePath(),
                            pptProgressBean.getTimeLength(), pptProgressBean.getTaskId());
                }
            }

            @Override
            public void resourceNotExists() {
                StartServiceHelper.getInstance().startDownLoadPptService(pptProgressBean, autoInSync, true);
            }
        });
    }

    @Override
    public void onCloudBeanScoreListRefreshed(List<CloudBeanStuScoreListResBean.DataBean> data) {
        // Collects the final score of each scored entry by parent task id; unscored entries are
        // skipped. If two entries share a parent id, the later one wins.
        Map<String, Integer> map = new HashMap<>();
        for (CloudBeanStuScoreListResBean.DataBean datum : data) {
            if (datum.isScoreStatus()) {
                map.put(datum.getParentTaskId(), datum.getFinalScore());
            }
        }
        List<TaskDetail> taskDetails = studentDeskTopView.getStudentTaskListAdapter().getData();
        boolean changed = false;
        // Only type 18 rows whose score differs are changed, and the adapter is notified once.
        // E.g. map {p1: 80} and a row p1 scored 70 changes the row to 80 and sets changed. A row
        // already at 80 is left alone.
        for (TaskDetail taskDetail : taskDetails) {
            if (taskDetail.getTaskType() == 18L) {
                Integer score = map.get(taskDetail.getTaskId());
                if (score != null && score.intValue() != taskDetail.getScore()) {
                    taskDetail.setScore(score);
                    changed = true;
                }
            }
        }
        if (changed) {
            studentDeskTopView.getStudentTaskListAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void chooseDeskTopId() {

    }

    @Override
    public void doHandleDeskTopIds(ArrayList<String> allDeskTopIds) {
        if (mViewIsNull()) {
            return;
        }
        // The ids are stored in the config before connecting. With more than one desktop the
        // chooser shows a drop-down arrow with 5 px padding, and with one or none the arrow is
        // removed.
        StudentClassRoomConfig.getInstance().setAllDeskTopIds(allDeskTopIds);
        if (allDeskTopIds.size() > 1) {
            Drawable rightDrawable = Utils.getContext().getResources().getDrawable(R.drawable.right_bottom_selector);
            studentDeskTopView.getTvChooseDeskTop(). setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);// 设置右图标
            studentDeskTopView.getTvChooseDeskTop(). setCompoundDrawablePadding(5);
        } else {
            studentDeskTopView.getTvChooseDeskTop(). setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The first time after a dynamic-code login the view asks the student to confirm before
        // connecting. Every other call connects straight away.
        if (UserStuBasicInfoBean.mDynamicCodeLogin && !connectInit) {//自助登录
            if (!mViewIsNull()) {
                mView.showConnectWbConfirm();
            }
        } else {
            connect();
        }

        // Sign-task recovery is requested only while the classroom is unlocked and is neither
        // formal-to-one nor auto. A result that arrives in offline mode is ignored.
        if (StudentClassRoomConfig.getInstance().getLockState() == StudentClassRoomConfig.
                ClassLockState.NONE && !StudentClassRoomConfig.getInstance().isFormalToOne()
                && !StudentClassRoomConfig.getInstance().isAutoClass()) {
            ClassRoomGetSignTaskHelper.getInstance().getSignTaskDetail(defaultDeskTopId, task -> {
                if (AppModeManager.getInstance().isOffLine()) {
                    return;
                }
                studentDeskTopView.goToRecoverSignTask(task, false,
                        SynEnterManager.EnterSignType.RECOVER_SIGN);
            });
        }
    }

    /**
     * The socket tags are the live allDeskTopIds list, and the other parameters are read from the
     * config at call time, including the local address saved in callBackClassRoomDetail.
     */
    public void connect() {
        StudentWebSocketHelper.getInstance().setListTags(allDeskTopIds).setParams(StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getStudentForTeacherLocalAddress(),
                StudentClassRoomConfig.getInstance().getStudentId(),
                StudentClassRoomConfig.getInstance().isSchoolMode(),
                StudentClassRoomConfig.getInstance().getSchoolModeBoxIpAddress(),
                StudentClassRoomConfig.getInstance().getBoxIpAddress()).build().connect();//连接
        connectInit = true;
    }

    /**
     * Does nothing. The no-argument stuKeepSyncVerify further down does the actual work.
     */
    @Override
    @Deprecated
    public void stuKeepSyncVerify(Heartbeat heartbeat) {

    }

    @Override
    public void taskOper(Object obj) {
        if (mViewIsNull()) {
            return;
        }
        if (obj == null) {
            return;
        }
        // Updates from another classroom are ignored. If the update matches the pending new task,
        // the stored task is swapped, so a later reminder click opens the updated copy.
        TaskDetail detail = (TaskDetail) obj;
        //非当前课堂返回
        if (!detail.getClassroomId().equals(StudentClassRoomConfig.getInstance().getClassRoomId())) {
            return;
        }
        if (taskDetail != null
                && detail.getTaskId().equals(taskDetail.getTaskId())) {
            taskDetail = detail;
        }
        studentDeskTopView.getStudentTaskListAdapter().updateTaskDetailItemByTaskId(detail);
    }


    /**
     * 发送上传成功信息给老师
     *
     * @param taskId
     */
    private void sendSubmitSuccessToTea(String taskId) {
        // Builds a type 115 message with the task id and the student id and sends it to the
        // configured teacher id.
        if (mViewIsNull()) {
            return;
        }
        NewUploadStuBean newStuUploadBean = new NewUploadStuBean(taskId, StudentClassRoomConfig.getInstance().getStudentId());

        SocketMessage socketMessage = SocketMessage.getInstance().setDataBean(newStuUploadBean)
                .setMessageType(115).setMessageCreateByWwz();
        int teaId = StudentClassRoomConfig.getInstance().getTeacherId();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, teaId);
    }

    /**
     * 跳转到简单答题页面
     *
     * @param fromNotify  是否由新任务提示触发
     * @param taskId      任务ID
     * @param itemType    任务类型
     * @param taskCompere 任务描述
     */
    private void startSimpleTopicActivity(final boolean fromNotify, String taskId,
                                          int itemType, String taskCompere) {
        // With no network the screen is not opened, unless the app is in offline mode, where it
        // opens anyway.
        if (!AppModeManager.getInstance().isOffLine() &&
                NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return;//离线模式下无网也可以进入
        }
        if (mViewIsNull()) {
            return;
        }
        LogUtils.e("cb", "taskId:" + (taskDetail == null));
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskType", itemType);
        intent.putExtra("taskMemo", taskCompere);
        intent.putExtra("to_be_watch_stu_id", StudentClassRoomConfig.getInstance().getStudentId());
        SimpleModuleManager.getInstance().startSimpleStudentAnswerActivity(intent);
    }

    /**
     * Returns the list itself, not a copy, so callers see later changes from callBackDesktopIds.
     */
    public ArrayList<String> getAlldeskTops() {
        return alldeskTops;
    }

    /**
     * 获取所有的桌面id
     *
     * @return
     */
    public ArrayList<String> getAllDeskTopIds() {
        // Same live list that connect uses as the socket tags.
        return allDeskTopIds;
    }

    /**
     * Checks the base class's mView, not studentDeskTopView, so it reports whether the view is
     * still attached.
     */
    public boolean mViewIsNull() {
        return mView == null;
    }

    /**
     * 更新上课时间
     */
    public void updateAttentClassTime(Object o) {
        // Applies a class detail update. The two end flags are reset first so they never keep
        // values from an older bean. Then the classroom name, the lock-time fields and the formal
        // flag are copied into the config, and the bean goes to the view.
        if (mViewIsNull()) {
            return;
        }
        if (o == null) {
            return;
        }
        wholeClassroomEnded = advanceSignOut = false;
        StuClassDetailDataResponseBean bean = (StuClassDetailDataResponseBean) o;
        String classroomName = bean.getClassroomName();
        if (!TextUtils.isEmpty(classroomName)) {
            //如果课堂名进行过修改，则这里需要更新
            StudentClassRoomConfig.getInstance().setClassRoomName(classroomName);
            studentDeskTopView.refreshClassroomName(classroomName);
        }
        // These are written straight into public config fields, without setters.
        StudentClassRoomConfig.getInstance().endForCwpLockedTime = bean.getEndForCwpLockedTime();
        StudentClassRoomConfig.getInstance().endForCwpLockedExpired = bean.getEndForCwpLockedExpired();
        StudentClassRoomConfig.getInstance().hasTimeLimit = bean.getHasTimeLimit();
        HLog.e("cb", "endForCwpLockedTime:" + bean.getEndForCwpLockedTime() + "_____expired:" +
                bean.getEndForCwpLockedExpired() + "hasTimeLimit:" + bean.getHasTimeLimit());
        // Only classroomType 2 counts as formal, and every other value clears the flag.
        boolean isFormal = bean.getClassroomType() == 2 ? true : false;
        StudentClassRoomConfig.getInstance().setFormal(isFormal);
        wholeClassroomEnded = bean.isWholeClassroomEnded();
        advanceSignOut = bean.hasAdvinceSignOut();
        boolean hasSetClassTime = bean.isSetClassTime();
        int attendClass = bean.getAttendClass();
        long startTime = bean.getStartTime();//开课时间
        long realStartTime = bean.getRealStartTime();//实际上课时间
        long intervalTime = bean.getIntervalTime();
        long realEndTime = bean.getRealEndTime();
        long endTime = bean.getEndTime();//下课时间
        //拿到课堂形式
        int classroomType = bean.getClassroomForm();
        HLog.e("cb", "advanceSingnOut:" + advanceSignOut);
        HLog.d("cb", "realStartTime:" + realStartTime + "______startTime:" + startTime + "____realEndTime:" + realEndTime + "_____endTime:"
                + endTime + "_______loadingTime:" + intervalTime + "________setClassTime:"
                + hasSetClassTime + "________attendClass:" + attendClass);
        bean.getOpocStuDetail();
        // classroomForm 3 sends the whole bean to callBackClassRoom. Any other form updates the
        // up-class view.
        if (classroomType == 3) {
            studentDeskTopView.callBackClassRoom(bean);
        } else {
            studentDeskTopView.getUpClassView().upClassState(bean);
        }
    }

    /**
     * 课堂已开始，隐藏状态栏并停止倒计时
     */
    public void classroomHasBegun() {
        // Any view exception is printed and dropped, so a missing status bar or countdown does not
        // crash the caller.
        try {
            if (mViewIsNull()) {
                return;
            }
            studentDeskTopView.getllState(). setVisibility(View.GONE);
            studentDeskTopView.getCountdownView().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 更新录音播放时间
     *
     * @param previewRecordSaveBean 预览录音保存bean
     */
    @Override
    public void upRecordPlayTime(PreviewRecordSaveBean previewRecordSaveBean) {
        // Passes the save bean to the model.
        if (studentDeskTopModel != null) {
            studentDeskTopModel.upRecordPlayTime(previewRecordSaveBean);
        }
    }

    @Override
    public void callBackLockState() {
        // Posted to Utils.sHandler, and the view is checked when the runnable runs, because it can
        // detach between the post and the run.
        Utils.sHandler.post(() -> {
            if (!mViewIsNull()) {
                mView.callBackLockState();
            }
        });
    }

    /**
     * 录音的同步操作
     *
     * @param obj:录音的同步信息
     */
    public void recordSoundSync(Object obj) {
        // Command 1 is only logged. Command 0 opens or downloads the audio through
        // checkAudioResExit, and exceptions from that call are printed and dropped.
        if (mViewIsNull()) {
            return;
        }
        RecordSoundSyncBean recordSoundSyncBean = (RecordSoundSyncBean) obj;
        if (recordSoundSyncBean.getCommand() == 1) {//结束同步
            try {
                ZhLog.importanceLogToSave("处理老师发过来录音同屏相关操作..." + GsonUtil.toJsonStr(recordSoundSyncBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (recordSoundSyncBean.getCommand() == 0) {
            try {
                ZhLog.importanceLogToSave("处理老师发过来录音同屏相关操作..." + GsonUtil.toJsonStr(recordSoundSyncBean));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                checkAudioResExit(recordSoundSyncBean);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求强制开锁接口
     */
    @Override
    public void startForceLock() {
        // The model reports the result through callBackOpenLockSuccess or
        // callBackOpenLockClassBegin.
        if (studentDeskTopModel != null) {
            studentDeskTopModel.startForceOpenLock();
        }
    }

    /**
     * 解锁成功
     */
    @Override
    public void callBackOpenLockSuccess() {
        if (mViewIsNull()) {
            return;
        }
        // Clears the lock with state 0 and empty content and listen-help values. The view then
        // redraws the lock state and shows the success feedback.
        StudentClassRoomConfig.getInstance().setLockState(
                0, "", "");
        mView.callBackLockState();
        mView.callBackOpenLockSuccess();
    }

    @Override
    public void callBackOpenLockClassBegin(LockResponseBean.LockDataBean lockBean) {
        if (mViewIsNull()) {
            return;
        }
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        StudentClassRoomConfig.ClassLockState state = studentClassRoomConfig.getLockState();
        // Takes the new lock state and content from the server but keeps the existing listen-help
        // value from the config.
        studentClassRoomConfig.setLockState(lockBean.getLockState(), lockBean.getLockContent(),
                state.getListenHelp());
        mView.callBackLockState();
        mView.callBackShowLockClassBegin();
    }

    /**
     * Forwards the error to the view.
     */
    @Override
    public void callBackListError(int code, String msg) {
        if (mViewIsNull()) {
            return;
        }
        mView.callBackListError(code, msg);
    }

    public boolean isAssistant() {
        return assistant;
    }

    // ---- 旧桌面 presenter 接口里的调用：同一操作的简写、老师单独发来的消息、老师的语音短语

    private PhraseInfo lastPhrase;
    /**
     * Every message received stays in this list for the presenter's lifetime. openChatDialog shows
     * them all at once and does not clear them.
     */
    private final ArrayList<String> chatMsgs = new ArrayList<>();

    /**
     * Shortcut that always shows the progress spinner.
     */
    public void getClassRoomDetail(String classRoomId) {
        getClassRoomDetail(classRoomId, false);
    }

    /**
     * Shortcut that marks the jump as not coming from a new-task reminder.
     */
    public void jumpToTaskDetailActivity(TaskDetail taskDetail, int itemType) {
        jumpToTaskDetailActivity(false, taskDetail, itemType);
    }

    /**
     * Passes a null task time map to the duration record.
     */
    public void destoryClassRoomForStudent() {
        destoryClassRoomForStudent(null);
    }

    /**
     * 老师保持同步：学生不在同步中时取老师当前的同步任务
     */
    public void stuKeepSyncVerify() {
        // Does nothing while a sync is already active, so an open sync screen is not fetched
        // again.
        if (!SynRecoverHelper.isSynStatus()) {
            stuGetTeaSyncTask();
        }
    }

    /**
     * 老师单独发来的消息：记下并亮起新消息点
     */
    public void newChatMsg(Object data) {
        // Ignored once the view is gone or when the data is null. Otherwise the data is kept as
        // text through String.valueOf and the new-message dot is shown.
        if (mViewIsNull() || data == null) {
            return;
        }
        chatMsgs.add(String.valueOf(data));
        studentDeskTopView.getViewNewChatMsg().setVisibility(View.VISIBLE);
    }

    /**
     * 查看老师单独发来的消息
     */
    public void openChatDialog() {
        if (mViewIsNull()) {
            return;
        }
        // The dot is hidden before the empty check, so it also clears when there is nothing to
        // show.
        studentDeskTopView.getViewNewChatMsg().setVisibility(View.INVISIBLE);
        if (chatMsgs.isEmpty()) {
            ToastUtils.showShort("暂无消息");
            return;
        }
        // All kept messages are joined with newlines into one dialog. Both button handlers are
        // empty.
        CommonDialogHelper.getInstance().setMsgContent(TextUtils.join("\n", chatMsgs)).setFirstButtonText("确定")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                    }
                }).showSingleDialog(true);
    }

    /**
     * 再听一遍老师发来的语音短语
     */
    public void openPhraseDialog() {
        // Starts the download service again with the last phrase's voice id and URL. Before any
        // phrase arrives it only shows a toast.
        if (lastPhrase == null) {
            ToastUtils.showShort("老师还没有发送语音");
            return;
        }
        StartServiceHelper.getInstance().startDownLoadPhraseService(lastPhrase.getVoiceId(), lastPhrase.getVoiceUrl(), true);
    }
}
