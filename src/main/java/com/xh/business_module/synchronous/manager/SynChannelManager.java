/*
 * Wraps synchronisation payloads in SocketMessage objects and hands them to StartServiceHelper for
 * delivery. Each public method sets one payload, a fixed message type and a creator flag. It then
 * either calls one fixed StartServiceHelper send method or goes through the private sendMsg
 * router. sendMsg picks the target from a student id, the isTeacher flag and screenRole. It reads
 * the teacher id from StudentClassRoomConfig and the big-screen user id from ClassRoomConfig at
 * the moment of sending, so those configs must be filled before any send.
 */
package com.xh.business_module.synchronous.manager;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.bean.StuAskNewestDataBean;
import com.xh.business_module.synchronous.bean.StudentScoreChannelBean;
import com.xh.business_module.synchronous.bean.SynAttachMaterialBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.SynScratchPaperVisible;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.ws.socketrelation.bean.SocketMessage;

public class SynChannelManager {

    private static final String TAG = "SynChannelManager";

    /**
     * Created lazily by getInstance on first use and then shared by every caller; the private
     * constructor keeps other code from creating more instances.
     */
    private static SynChannelManager instance;

    private SynChannelManager() {
    }

    public static SynChannelManager getInstance() {
        if (instance == null) {
            instance = new SynChannelManager();
        }
        return instance;
    }

    /**
     * @Description 发送实时画笔操作
     */
    public void sendRealTimeAction(int screenRole, boolean isTeacher, ChannelStokesBean channelStokesBean) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(113);
        socketMessage.setDataBean(channelStokesBean);
        // Uses setMessageCreateByWwz instead of the setMessageCreateBYSimple flag that most
        // senders here use; sendOpenOrCloseState does the same.
        socketMessage.setMessageCreateByWwz();
        sendMsg(screenRole, isTeacher, socketMessage);
    }

    /**
     * @Description 当有单个滚动事件时
     */
    public void sendScrollViewPosition(int screenRole, boolean isTeacher, SynScrollViewPosition synScrollViewPosition) {
        LLog.d(TAG, "sendScrollViewPosition: 群发单个滚动事件");
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(287);
        socketMessage.setDataBean(synScrollViewPosition);
        socketMessage.setMessageCreateBYSimple(true);
        sendMsg(screenRole, isTeacher, socketMessage);
    }

    /**
     * @Description 群发滚动事件给所有人
     */
    public void sendAllScrollViewPosition(boolean isTeacher, SynScrollViewPosition synScrollViewPosition) {
        LLog.d(TAG, "sendScrollViewPosition: 群发单个滚动事件");
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(287);
        socketMessage.setDataBean(synScrollViewPosition);
        socketMessage.setMessageCreateBYSimple(true);
        // Bypasses sendMsg, so the message always goes through sendMsgTeacherToAll whatever the
        // caller's role, while carrying the same message type as sendScrollViewPosition.
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * @Description 发一个页面所有的信息
     */
    public void sendOnePageInfo(int screenRole, boolean isTeacher, ChannelPageInfoBean channelPageInfoBean, String pageId) {
        LLog.d(TAG, "sendOnePageInfo: 发一个页面所有信息 stuId=" + pageId);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(289);
        socketMessage.setDataBean(channelPageInfoBean);
        socketMessage.setMessageCreateBYSimple(true);
        // A non-empty pageId is passed into sendMsg's student-id slot, which sends the message
        // through sendSocketMsgTeacherToMoreStudent with that id; a null or empty pageId falls
        // back to role-based routing.
        sendMsg(screenRole, isTeacher, socketMessage, pageId);
    }

    /**
     * @Description 发送缩放信息，比例位置等
     */
    public void sendScaleInfo(int screenRole, boolean isTeacher, SynScaleInfoBean synScaleInfoBean) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(290);
        socketMessage.setDataBean(synScaleInfoBean);
        socketMessage.setMessageCreateBYSimple(true);
        // If getData() on the message is null or empty after the bean is set, the method returns
        // without sending anything.
        if (TextUtils.isEmpty(socketMessage.getData())) {
            return;
        }
        sendMsg(screenRole, isTeacher, socketMessage);
    }

    /**
     * @Description 草稿纸显示隐藏
     */
    public void sendScratchPaperVisible(int screenRole, boolean isTeacher, SynScratchPaperVisible synScratchPaperVisible) {
        LLog.d(TAG, "sendScratchPaperVisible: 群发单个草稿纸的显示和隐藏");
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(285);
        socketMessage.setDataBean(synScratchPaperVisible);
        socketMessage.setMessageCreateBYSimple(true);
        sendMsg(screenRole, isTeacher, socketMessage);
    }

    /**
     * @Description 群发图形
     */
    public void sendGeometryStokes(int screenRole, boolean isTeacher, Gs geometryStokes) {
        HLog.d(TAG, "sendGeometryStokes: 群发图形");
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(geometryStokes);
        socketMessage.setMessageType(282);
        socketMessage.setMessageCreateBYSimple(true);
        sendMsg(screenRole, isTeacher, socketMessage);
    }

    /**
     * @Description 群发打开或者关闭材料
     */
    public void sendOpenOrCloseState(int screenRole, boolean isTeacher, SynAttachMaterialBean synAttachMaterialBean, String stuId) {
        LLog.d(TAG, "sendOpenOrCloseState: 群发打开or关闭了材料");
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(synAttachMaterialBean);
        socketMessage.setMessageType(117);
        socketMessage.setMessageCreateByWwz();
        // A non-empty stuId routes the message to that id through
        // sendSocketMsgTeacherToMoreStudent; an empty one routes by screenRole and isTeacher.
        sendMsg(screenRole, isTeacher, socketMessage, stuId);
    }

    /**
     * @Description 发送清除所有
     */
    public void sendAllClear(int screenRole, boolean isTeacher, String pageId) {
        SocketMessage socketMessage = new SocketMessage();
        // The page id goes in as the raw data string rather than a bean, and it plays no part in
        // routing: the three-argument sendMsg is called, so the target depends only on screenRole
        // and isTeacher.
        socketMessage.setData(pageId);
        socketMessage.setMessageType(2253);
        socketMessage.setMessageCreateBYSimple(true);
        sendMsg(screenRole, isTeacher, socketMessage);
    }

    /**
     * @Description 学生发给老师：学生向老师要当前最新的数据
     */
    public void studentAskNewestData(StuAskNewestDataBean stuAskNewestDataBean) {
        HLog.d(TAG, "studentAskNewestData: 学生问老师要数据");
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(stuAskNewestDataBean);
        socketMessage.setMessageType(280);
        // Unlike the other senders in this class, this one passes false to
        // setMessageCreateBYSimple.
        socketMessage.setMessageCreateBYSimple(false);
        // Always addressed to the teacher id that StudentClassRoomConfig holds at the time of the
        // call.
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getSynTeaId());
    }

    /**
     * @Description 教师端发送当前同步学生的得分
     */
    public void teacherSendOneStudentFinalScore(int screenRole, boolean isTeacher, StudentScoreChannelBean studentScoreChannelBean, String stuId) {
        HLog.d(TAG, "teacherSendOneStudentFinalScore: 老师给学生发当前同步学生的得分");
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(studentScoreChannelBean);
        socketMessage.setMessageType(291);
        socketMessage.setMessageCreateBYSimple(true);
        // With a non-empty stuId the score goes only to that id; with an empty one it follows the
        // role-based branches in sendMsg.
        sendMsg(screenRole, isTeacher, socketMessage, stuId);
    }

    /**
     * @Description 发送解释用工具栏的更改：简易端发给老师，其他端群发
     */
    public void sendToolConfigChangeExplain(HandWritingToolMoreConfig config) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(config);
        socketMessage.setMessageType(295);
        socketMessage.setMessageCreateBYSimple(true);
        // The simple app sends only to the teacher id; any other build broadcasts with
        // sendMsgTeacherToAll. sendToolConfigChange routes the same way but uses a different
        // message type.
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getSynTeaId());
        } else {

            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        }
    }

    /**
     * @Description 发送工具栏的更改：简易端发给老师，其他端群发
     */
    public void sendToolConfigChange(HandWritingToolMoreConfig config) {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(config);
        socketMessage.setMessageType(292);
        socketMessage.setMessageCreateBYSimple(true);
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getSynTeaId());
        } else {
            StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        }
    }

    /**
     * Passes an empty student id, which makes the four-argument overload route the message by role
     * alone.
     */
    private void sendMsg(int screenRole, boolean isTeacher, SocketMessage socketMessage) {
        sendMsg(screenRole, isTeacher, socketMessage, "");
    }

    /**
     * Picks exactly one StartServiceHelper call. For example, isTeacher=false with screenRole=1
     * and an empty stuId sends to the big-screen user id from ClassRoomConfig. With screenRole=2,
     * the message goes to the teacher id whatever isTeacher is.
     */
    private void sendMsg(int screenRole, boolean isTeacher, SocketMessage socketMessage, String stuId) {
        // TextUtils.isEmpty treats null and "" alike, so both fall into the role-based branches.
        if (TextUtils.isEmpty(stuId)) {
            if (isTeacher) {
                // screenRole values other than 1 and 2 match no branch, and the message is dropped
                // without any log.
                if (screenRole == 1) {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
                } else if (screenRole == 2) {
                    StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getSynTeaId());
                }
            } else {
                if (screenRole == 1) {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
                } else if (screenRole == 2) {
                    StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getSynTeaId());
                }
            }
        } else {
            // Any non-empty stuId overrides both isTeacher and screenRole.
            StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, stuId);
        }
    }

    /**
     * @Description 老师大屏切换了学生，告诉解释的端当前展示的是上一个还是下一个学生
     */
    public void sendSimpleToTeacherChangeStudentAnswer(boolean isNextStudent) {
        HLog.d(TAG, "sendSimpleToTeacherChangeStudentAnswer: 老师大屏切换了学生 isNextStudent=" + isNextStudent);
        SocketMessage socketMessage = new SocketMessage();
        // The payload is a bare boolean rather than a bean, and it always goes to the teacher id
        // from StudentClassRoomConfig.
        socketMessage.setDataBean(isNextStudent);
        socketMessage.setMessageType(293);
        socketMessage.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getSynTeaId());
    }

    /**
     * @Description 找不到学生答案时通知大屏端
     */
    public void sendCanNotFoundStudentAnswerMsg(String arg) {
        SocketMessage socketMessage = new SocketMessage();
        // arg is stored as the data string exactly as given, with no null or empty check before it
        // is sent to the big-screen user id.
        socketMessage.setDataString(arg);
        socketMessage.setMessageType(294);
        socketMessage.setMessageCreateBYSimple(true);
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(socketMessage, ClassRoomConfig.getInstance().getBigScreenUserId());
    }

}
