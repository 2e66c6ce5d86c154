/*
 * Declares the callbacks through which the student desktop model hands back results, plus the
 * actions the desktop screen can trigger on its presenter. The model calls the result methods
 * after each request, errors included, so implementations must accept calls for every request
 * outcome.
 */
package com.xh.smartclassstu.studesktop.presenter;

import com.xh.business_module.db.ClassDetailSimpleDeskTopResponseBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;

/**
 * 学生大厅首页介绍Presenter层
 *
 */

public interface IStudentDeskTopPresenter extends IBasePresenter {

    /**
     * Receives the full locally stored task list for one desktop, newest first; the model never
     * passes null here.
     */
    void callBackTaskDetailListBean(ArrayList<TaskDetail> taskDetails);

    void connectSuccess(Object obj, String teacherIp);

    void connectFaild();

    void callBackTaskDetail(TaskDetail newTask);

    void newChatMsg(Object data);

    void taskOperInfo(String desktopId, Object data);

    void openChatDialog();

    void getClassRoomDetail(String classId);

    /**
     * Carries the desktops, teacher IP and new-message flag exactly as taken from the classroom
     * detail response.
     */
    void callBackClassRoomDetail(ArrayList<ClassDetailSimpleDeskTopResponseBean> pageList, String teaIP, int hasNewMsg);

    /**
     * Takes no arguments, unlike the model method of the same name, which needs an index and a
     * desktop id.
     */
    void getAllTaskListByDeskTopId();

    void taskOper(Object data);

    /**
     * 获取最新的任务
     */
    void getCurrentNewTask();

    /**
     * 处理桌面的桌面id
     *
     * @param deskTopList 桌面列表
     */
    void doHandleDeskTopIds(ArrayList<String> deskTopList);

    void pptSync(Object data);

    /**
     * 选择桌面id
     */
    void chooseDeskTopId();

    /**
     * 销毁班级
     */
    void destoryClassRoomForStudent();

    void stuKeepSyncVerify();

    /**
     * operator holds the response description when a delivered response failed, an empty string
     * after a transport failure, and status is -1 when a successful response had no data.
     */
    void callBackError(int status, String message, String operator);

    /**
     * 打开红黄蓝自助弹窗
     */
    void openPhraseDialog();

    /**
     * 播放红黄蓝音频
     */
    void playPhrase(Object data);

    /**
     * 显示强制上传弹窗
     */
    void showForceHandInDialog(ChannelForceHandInBean bean);

    /**
     * 判断ppt是否已下载
     */
    void checkPptHasDownLoad(TaskDetail taskDetail);

    /**
     * 自动更新资源
     */
    void autoDownLoadRes(Object o);

    /**
     * 校验ppt资源是否存在
     *
     * @param url         ppt下载地址
     * @param md5         md5
     * @param taskId      任务id
     * @param currentPage 当前跳转的ppt详情页数
     * @param taskSize    ppt总页数
     */
    void checkPptResExit(String url, String md5, String taskId, int currentPage, int taskSize, boolean needClickToPage);

    /**
     * 定义资源下载的方法
     */
    void decideNeedDownload(String url, String targetPaht, String newUrl, String fileName, int numThreads);

    /**
     * 去解题
     */
    void jumpToTaskDetailActivity(TaskDetail taskDetail, int position);

    /**
     * 收到一条最新的任务
     */
    void recivieNewTask(TaskDetail taskDetail);

}
