/*
 * Builds socket messages for the teacher's marking and scoring actions and hands them to
 * StartServiceHelper for delivery. Each method sets a fixed message type that tells receivers what
 * the payload is and attaches either a JSON string or a data bean. It then picks a route:
 * sendMsgTeacherToAll for the whole class, or sendSocketMsgTeacherToStudent for one student id.
 * The class holds no state, so its methods can be called in any order.
 */
package com.xh.tea.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.bean.channel.ChannelTeacherAnswerBean;
import com.xh.comm.bean.channel.ConfirmOrCancelLike;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.channel.FinalScoreChannelBean;
import com.xh.comm.bean.channel.InviteCorrectChannelBean;
import com.xh.comm.bean.channel.LookOtherPermissionChannelBean;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.log.HLog;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class CorrectChannelManager {

    private static final String TAG = "CorrectChannelManager";
    private static CorrectChannelManager instance;

    public static CorrectChannelManager getInstance() {
        if (instance == null) {
            instance = new CorrectChannelManager();
        }
        return instance;
    }

    private CorrectChannelManager() {
    }

    /**
     * 老师总改，全体广播 群聊频道
     * （老师从任务框开始全体批改的时候要传任务id、批改框类型、已阅卷人数等信息,所有学生都能看见）
     *
     * @param dataJson
     */
    public void sendStartTotalModifyMsg(String dataJson) {
        // The JSON string is sent exactly as the caller built it, and type 221 goes to the whole
        // class.
        SocketMessage message = SocketMessage.getInstance()
                .setDataString(dataJson)
                .setMessageType(221)
                .setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    /**
     * 老师单题批改  点对点频道
     * （老师只给这一个学生批改的时候要传任务id、批改框类型、已阅卷人数等信息,只有这一个学生能看见）
     *
     * @param dataJson
     * @param id       学生id
     */
    public void sendStartSingleModifyMsg(String dataJson, int id) {
        // Carries the same kind of payload as the broadcast above, but as type 222, and only the
        // student with this id receives it.
        SocketMessage message = SocketMessage.getInstance()
                .setDataString(dataJson)
                .setMessageType(222)
                .setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, id);
    }

    /**
     * 老师选中一个或者取消一个学生阅卷作业
     * 点对点频道
     **/
    public void sendConfirmOrCancelLikeMsg(ConfirmOrCancelLike bean, int studentId) {
        // Built with new and setters rather than the chained getInstance form; type 227 goes only
        // to studentId.
        SocketMessage message = new SocketMessage();
        message.setDataBean(bean);
        message.setMessageType(227);
        message.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, studentId);
    }

    /**
     * 老师选中该学生共批作业，通知该学生去听
     *
     * @param studentId
     * @param isInvite  true：邀请该学生听
     *                  false:取消邀请
     **/
    public void sendInviteStuCorrectMsg(String correctTaskId, boolean isInvite, int studentId) {
        SocketMessage message = new SocketMessage();
        // The classroom and desktop ids are read from ClassRoomConfig at send time, with the
        // desktop id taken from the current view pager position, so the message names whatever
        // page is showing when this is called.
        InviteCorrectChannelBean bean = new InviteCorrectChannelBean(ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), correctTaskId, isInvite);
        message.setDataBean(bean);
        message.setMessageType(223);
        message.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, studentId);
        HLog.d(TAG, "sendInviteStuCorrectMsg: 老师" + (isInvite ? "邀请" : "取消") + "学生去听令 " + "学生id=" + studentId);
    }

    /**
     * 老师发送学生批改的图到学生端
     *
     * @param channelBean
     * @param id
     **/
    public void sendCorrectedAnswerMsg(CorrectedAnswerChannelBean channelBean, int id) {
        // Type 225 carries the corrected-image bean to one student.
        SocketMessage message = SocketMessage.getInstance().setDataBean(channelBean)
                .setMessageType(225)
                .setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, id);
    }

    /**
     * 老师发送强制学生提交作业
     *
     * @param channelBean
     * @param id
     **/
    public void sendAskAllStudentSubmitMsg(ChannelForceHandInBean channelBean, int id) {
        // Both force hand-in overloads use type 110 and setMessageCreateByWwz instead of
        // setMessageCreateBYSimple(true); this one sends to a single student id.
        SocketMessage message = new SocketMessage();
        message.setDataBean(channelBean);
        message.setMessageType(110);
        message.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, id);
    }

    /**
     * 老师发送强制学生提交作业
     *
     * @param channelBean
     **/
    public void sendAskAllStudentSubmitMsg(ChannelForceHandInBean channelBean) {
        // The same type-110 message as the overload above, but broadcast to the whole class.
        SocketMessage message = new SocketMessage();
        message.setDataBean(channelBean);
        message.setMessageType(110);
        message.setMessageCreateByWwz();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }


    /**
     * 老师发送老师答案到学生端
     *
     * @param channelBean
     **/
    public void sendSetTeacherAnswerMsg(ChannelTeacherAnswerBean channelBean) {
        // Type 226 broadcasts the teacher's answer bean to every student.
        SocketMessage message = SocketMessage.getInstance().setDataBean(channelBean)
                .setMessageType(226)
                .setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    /**
     * 老师关闭或者开启成绩
     * 群聊频道
     **/
    public void sendCloseFinalScoreMsg(String uuid, boolean close) {
        // The uuid and the close flag are wrapped in a FinalScoreChannelBean and sent as type 228
        // to the whole class.
        SocketMessage message = SocketMessage.getInstance()
                .setDataBean(new FinalScoreChannelBean(uuid, close))
                .setMessageType(228)
                .setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }

    /**
     * 老师选中一个或者取消一个学生给他查看全部权限
     * 群聊频道
     **/
    public void sendLookOtherPermissionMsg(LookOtherPermissionChannelBean channelBean) {
        // Although the choice concerns one student, type 230 is broadcast to the whole class
        // rather than sent only to that student.
        SocketMessage message = new SocketMessage();
        message.setDataBean(channelBean);
        message.setMessageType(230);
        message.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
    }
}
