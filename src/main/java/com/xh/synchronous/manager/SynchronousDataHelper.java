/*
 * Packs the teacher's on-screen state into SocketMessage payloads and hands each one to the
 * StartServiceHelper singleton, so other clients can mirror list scrolling, the current objective
 * topic, the statistics detail pages, chart clicks and restored data. Each sender builds a fresh
 * bean or message, sets a numeric type and the data bean, calls setMessageCreateByWwz, then picks
 * a route. Most broadcast with sendMsgTeacherToAll. The three methods whose names start with
 * simple use sendSocketMsgStudentToTeacher with the current user id from ClassRoomConfig, and
 * completion recovery targets the ids in idList. The only state kept is the lazily built
 * singleton.
 */
package com.xh.synchronous.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynChoiceChartClickBean;
import com.xh.business_module.synchronous.bean.SynChoiceDetailAnswerBean;
import com.xh.business_module.synchronous.bean.SynChoiceDetailFiledAnswerBean;
import com.xh.business_module.synchronous.bean.SynCommonDetailBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailClickBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailStuBean;
import com.xh.business_module.synchronous.bean.SynCompletionDetailWrongBean;
import com.xh.business_module.synchronous.bean.SynRecoveryChoiceDetailBean;
import com.xh.business_module.synchronous.bean.SynRecoveryCompletionDetailBean;
import com.xh.business_module.synchronous.bean.SynTransferDataBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.List;

/**
 * 同步数据管理 主要是发送逻辑
 */
public class SynchronousDataHelper {

    /**
     * Null until the first getInstance call, which stores the object every later call returns.
     */
    private static SynchronousDataHelper instance;

    /**
     * The method is synchronized and also locks on the class around the null check, so the first
     * call creates the object and later calls return the stored one.
     */
    public static synchronized SynchronousDataHelper getInstance() {
        if (instance == null) {
            synchronized (SynchronousDataHelper.class) {
                if (instance == null) {
                    instance = new SynchronousDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 教师 发送 recycleView的同步数据
     *
     * @param index
     * @param offset
     * @param messageType
     */
    public void teaSendRecycleViewSynData(int index, int offset, String taskId, int messageType) {
        SynTransferDataBean synTransferDataBean = new SynTransferDataBean();
        // The code field tells receivers which kind of SynTransferDataBean arrives: 2 for this
        // list scroll, 1 for the pager, 3 for the topic number, 4 for the topic index and 5 for
        // the chart selection.
        synTransferDataBean.setCode(2);
        synTransferDataBean.setIndex(index);
        synTransferDataBean.setOffset(offset);
        synTransferDataBean.setTaskId(taskId);
        // Built with the chained form, where each setter returns the message, rather than the new
        // SocketMessage() form used further down; the message type comes from the caller here.
        SocketMessage socketMessage =
                SocketMessage.getInstance()
                        .setDataBean(synTransferDataBean)
                        .setMessageType(messageType)
                        .setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 教师 发送 viewPager的同步数据
     *
     * @param index
     */
    public void teaSendViewPagerSynData(int index) {
        SynTransferDataBean synTransferDataBean = new SynTransferDataBean();
        // Code 1 carries only the page index; no task id or message type is set.
        synTransferDataBean.setCode(1);
        synTransferDataBean.setIndex(index);
    }

    /**
     * 选择题老师同步 题号题型
     *
     * @param index
     */
    public void teaSendChoiceTopicNum(int index, List<SelectionEntity> selectionEntityList, String taskId) {
        SynTransferDataBean synTransferDataBean = new SynTransferDataBean();
        synTransferDataBean.setCode(3);
        // The topic number goes in topicNum while index is fixed at 1; for example,
        // teaSendChoiceTopicNum(5, list, id) sends code 3, topicNum 5 and index 1.
        synTransferDataBean.setTopicNum(index);
        synTransferDataBean.setIndex(1);
        synTransferDataBean.setChoiceEntityList(selectionEntityList);
        synTransferDataBean.setTaskId(taskId);
        // Sent as type 107; the index and chart-selection senders below both use type 108 and are
        // told apart by code 4 or 5.
        SocketMessage socketMessage =
                SocketMessage.getInstance()
                        .setDataBean(synTransferDataBean)
                        .setMessageType(107)
                        .setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 客观题老师同步下标
     *
     * @param index
     */
    public void teaSendChoiceTopicIndex(int index, List<SelectionEntity> selectionEntityList, String taskId) {
        SynTransferDataBean synTransferDataBean = new SynTransferDataBean();
        synTransferDataBean.setCode(4);
        synTransferDataBean.setIndex(index);
        synTransferDataBean.setChoiceEntityList(selectionEntityList);
        synTransferDataBean.setTaskId(taskId);
        SocketMessage socketMessage =
                SocketMessage.getInstance()
                        .setDataBean(synTransferDataBean)
                        .setMessageType(108)
                        .setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * Sends code 5 with the selected chart index and the matching student names under type 108,
     * the same type teaSendChoiceTopicIndex uses, so receivers must branch on the code.
     */
    public void teaSendChoiceSelectedIndex(int choiceChartSelectionIndex, List<String> stuNameList, String taskId) {
        SynTransferDataBean synTransferDataBean = new SynTransferDataBean();
        synTransferDataBean.setCode(5);
        synTransferDataBean.setChoiceChartSelectionIndex(choiceChartSelectionIndex);
        synTransferDataBean.setStuNameList(stuNameList);
        synTransferDataBean.setTaskId(taskId);
        SocketMessage socketMessage =
                SocketMessage.getInstance()
                        .setDataBean(synTransferDataBean)
                        .setMessageType(108)
                        .setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 同步统计详情，客观题单提行布局
     *
     * @param bean
     */
    public void teaSendChoiceDetail(SynChoiceDetailAnswerBean bean) {
        // Uses setType rather than setMessageType; the objective detail messages use 3001 for
        // start, 3002 for the row layout, 3003 for close, 3004 for the column layout, 3008 for a
        // chart click and 3009 for recovery.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(bean);
        socketMessage.setType(3002);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 开始同步正确率图表
     *
     * @param bean
     */
    public void sendStartSynChoiceDetail(SynCommonDetailBean.SynStartDetailBean bean) {
        SocketMessage socketMessage = new SocketMessage();
        // This start message sets its type through setMessageType, while the other 3xxx senders
        // use setType.
        socketMessage.setMessageType(3001);
        socketMessage.setDataBean(bean);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 关闭统计详情
     */
    public void teaSendChoiceDetailRemove() {
        // No data bean is attached; type 3003 alone tells receivers to close the detail view.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setType(3003);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 同步统计详情，客观题单提列布局
     *
     * @param selectedBean
     */
    public void teaSendChoiceDetailFiled(SynChoiceDetailFiledAnswerBean selectedBean) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setType(3004);
        socketMessage.setDataBean(selectedBean);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 同步正确率图表的点击
     */
    public void teaSendChartClick(SynChoiceChartClickBean bean) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setType(3008);
        socketMessage.setDataBean(bean);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * Type 3009 with the recovery bean is broadcast to all, unlike completion recovery, which goes
     * only to the ids passed in.
     */
    public void teaSendChoiceRecovery(SynRecoveryChoiceDetailBean bean) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setType(3009);
        socketMessage.setDataBean(bean);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    //填空题发射定点扫描

    /**
     * 开始只同步统计结果（是否扫描过的人员名单！）
     *
     * @param bean
     */
    public void sendStartSynCompletionDetail(SynCommonDetailBean.SynStartDetailBean bean) {
        // The completion detail messages use the 4xxx range; 4001 opens the full sync of the
        // scanned and unscanned lists.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(4001);
        socketMessage.setDataBean(bean);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    //填空题发射定点扫描
    public void sendStartSynCompletionDetailSimple(SynCommonDetailBean.SynStartDetailBean bean) {
        // Type 4011 is the simple counterpart of 4001, yet it is still broadcast with
        // sendMsgTeacherToAll, unlike the other simple senders.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(4011);
        socketMessage.setDataBean(bean);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 同步关闭统计详情
     */
    public void teaSendCompletionDetailRemove() {
        SocketMessage socketMessage = new SocketMessage();
        // Type 4003 carries no bean; the simple variant below uses 4013.
        socketMessage.setType(4003);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 精简同步关闭统计详情
     */
    public void simpleSendCompletionDetailRemove() {
        SocketMessage socketMessage = new SocketMessage();
        // Simple types sit 10 above their full counterparts: 4003 becomes 4013 here, and 4004
        // becomes 4014 for answer clicks.
        socketMessage.setType(4013);
        socketMessage.setMessageCreateByWwz();
        // Routed through sendSocketMsgStudentToTeacher with the user id from ClassRoomConfig
        // instead of a broadcast.
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
    }

    /**
     * 同步统计详情，填空题人员布局
     *
     * @param bean
     */
    public void teaSendCompletionDetailStu(SynCompletionDetailStuBean bean) {
        SocketMessage socketMessage = new SocketMessage();
        // Type 4002 syncs the completion student list layout with the given bean.
        socketMessage.setType(4002);
        socketMessage.setDataBean(bean);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * Type 4006 sends the wrong-answer view of a completion question.
     */
    public void teaSendCompletionDetailWrong(SynCompletionDetailWrongBean selectedBean) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setType(4006);
        socketMessage.setDataBean(selectedBean);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * Type 4004 sends which completion answer was clicked; its simple counterpart is 4014.
     */
    public void teaSendCompletionDetailClick(SynCompletionDetailClickBean clickBean) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setType(4004);
        socketMessage.setDataBean(clickBean);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    //精简同步填空答案切换
    public void simpleSendCompletionDetailClick(SynCompletionDetailClickBean clickBean) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setType(4014);
        socketMessage.setDataBean(clickBean);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
    }

    /**
     * @param messageType 发送 界面 切换
     */
    public void teaSendDetailSwitch(SynCommonDetailBean.SynSwitchBean bean, int messageType) {
        // The type comes from the caller, so the caller must pass a value that receivers map to
        // the wanted detail screen.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setType(messageType);
        socketMessage.setDataBean(bean);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 精简 发送 界面切换
     *
     * @param bean
     * @param messageType
     */
    public void simpleSendDetailSwitch(SynCommonDetailBean.SynSwitchBean bean, int messageType) {
        // Same payload as teaSendDetailSwitch, but sent with sendSocketMsgStudentToTeacher and the
        // current user id.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setType(messageType);
        socketMessage.setDataBean(bean);
        socketMessage.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
    }

    /**
     * @param messageType 发送recycleView或者scrollView 滚动同步
     */
    public void teaSendDetailRecycleViewOrScrollView(SynCommonDetailBean.SynScrollBean bean, int messageType) {
        // The scroll bean goes out under a caller-chosen type, so one method serves both the list
        // and scroll-view cases.
        SocketMessage socketMessage =
                SocketMessage.getInstance()
                        .setDataBean(bean)
                        .setMessageType(messageType)
                        .setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 恢复原有数据（填空题）
     *
     * @param bean
     * @param idList
     */
    public void teaSendCompletionDetailRecovery(SynRecoveryCompletionDetailBean bean,String idList) {
        // Type 4008 restores completion detail data.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setType(4008);
        socketMessage.setDataBean(bean);
        socketMessage.setMessageCreateByWwz();
        // Sent only to the students in idList through sendSocketMsgTeacherToMoreStudent; how the
        // list string is read is decided by that helper.
        StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, idList);
    }


}
