/*
 * Singleton that builds socket messages from the student's board actions and sends them to the
 * teacher through the start service helper. Each message is built and sent on Utils.mostExecutor,
 * so callers do not wait for the send. Every message gets forward 112 and a type code, and the
 * listener in SimpleBoardIMViewModel returns false for forward 112. All senders except
 * sendGetBlackboardList send only while isClassDoing is true and the role helper reports the
 * simple app. Payloads are a JSON string, a bean passed to setDataBean, or a raw string.
 */
package com.xh.blackboard.simple.viewmodel;

import android.util.Log;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.BlackboardDataUtil;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.Gs;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 消息发送
 */
public class SimpleBoardSendViewModel {
    private static final String TAG = "TeaBlackboardSendHelper";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    private SimpleBoardSendViewModel() {
    }

    ;

    private static volatile SimpleBoardSendViewModel instance;

    public static SimpleBoardSendViewModel getInstance() {
        if (instance == null) {
            synchronized (SimpleBoardSendViewModel.class) {
                if (instance == null) {
                    instance = new SimpleBoardSendViewModel();
                }
            }
        }
        return instance;
    }

    /**
     * The gate for the senders below. It is false until setInfo sets it and is read on the
     * caller's thread at call time.
     */
    private boolean isClassDoing;

    /**
     * Only the class flag is stored here. It decides whether the gated senders send anything.
     */
    public void setInfo(boolean isClassDoing, boolean isLock) {
        this.isClassDoing = isClassDoing;
    }

    public void setLock(boolean isLock) {
    }

    /**
     * 发送数据刷新消息（学生）
     */
    public void sendDataRefresh(BlackboardBean blackboardBean, boolean isLock, float ratioX, float ratioY, float scale) {
        // Refresh goes out as 13008, which the IM listener treats like the connect signal 13001.
        sendBoardJson(blackboardBean, isLock, ratioX, ratioY, scale, 13008);
    }

    /**
     * The gate is checked when the method is called, but the bean is read only when the executor
     * task builds the JSON.
     */
    private void sendBoardJson(BlackboardBean blackboardBean, boolean isLock, float ratioX, float ratioY, float scale, int pType) {
        MLog.d(PARENT_TAG, TAG, "sendBoardJson: blackboardBean: " + blackboardBean + " isLock: " + isLock + " ratioX: " + ratioX + " ratioY: " + ratioY + " scale: " + scale + " isClassDoing: " + isClassDoing);
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                JSONObject data = BlackboardDataUtil.genRefreshJson(blackboardBean, isLock, ratioX, ratioY, scale, true);
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateBDefault();
                socketMessage.setDataString(data.toString());
                socketMessage.setMessageType(pType);
                socketMessage.setForward(112);
                // The message goes to the teacher side with the user id from ClassRoomConfig.
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    /**
     * 删除黑板
     *
     * @param boardId
     */
    public void sendDeleteBoard(String boardId) {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateBDefault();
                JSONObject data = new JSONObject();
                // A JSON failure only prints a stack trace. The message is still sent with
                // whatever the object holds.
                try {
                    data.put("deleteBoardId", boardId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                socketMessage.setDataString(data.toString());
                socketMessage.setForward(112);
                socketMessage.setMessageType(13017);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    /**
     * 创建黑板
     */
    public void sendCreateBoard() {
        // Create carries no payload, only the type 13015.
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(112);
                socketMessage.setMessageType(13015);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    /**
     * 选择黑板
     *
     * @param boardId
     */
    public void sendChooseBoard(String boardId) {
        // The id goes under the key "id", while delete uses "deleteBoardId".
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateBDefault();
                JSONObject data = new JSONObject();
                try {
                    data.put("id", boardId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                socketMessage.setDataString(data.toString());
                socketMessage.setForward(112);
                socketMessage.setMessageType(13016);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    /**
     * Start request 13018 carries no payload.
     */
    public void sendStartBoard() {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(112);
                socketMessage.setMessageType(13018);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    /**
     * 发送笔迹消息
     *
     * @param channelStokesBean
     */
    public void sendRealStokes(ChannelStokesBean channelStokesBean) {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageType(13011);
                // The bean is handed to setDataBean as is, so SocketMessage decides how it is
                // turned into data.
                socketMessage.setDataBean(channelStokesBean);
                socketMessage.setForward(112);
                socketMessage.setMessageCreateBDefault();
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    /**
     * 发送几何笔迹消息
     */
    public void sendRealGeometryStokes(Gs gs) {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage socketMessage = new SocketMessage();
                // Geometry strokes go out as a Gs bean with type 13012, the code the IM listener
                // handles as geometry strokes.
                socketMessage.setDataBean(gs);
                socketMessage.setMessageType(13012);
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(112);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    /**
     * 发送所有笔迹
     *
     * @param data
     */
    public void sendAllStokes(String data) {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                Log.d(TAG, "sendAllStokes: 发送所有笔迹");
                SocketMessage socketMessage = new SocketMessage();
                // The raw string goes through setData rather than setDataString, and no JSON is
                // built here.
                socketMessage.setData(data);
                socketMessage.setMessageType(13013);
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(112);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    /**
     * 清除所有笔迹
     */
    public void sendClearAllStokes() {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                Log.d(TAG, "sendClearAllStokes: 清除所有笔迹");
                SocketMessage socketMessage = new SocketMessage();
                // 13014 is the same code the IM listener handles as a clear-screen message.
                socketMessage.setMessageType(13014);
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(112);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    /**
     * 发送手写工具集配置到老师
     * @param bean
     */
    public void sendToolConfigToTea(HandWritingToolMoreConfig bean){
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateBDefault();
                // Type 13021 matches the tool config case in the IM listener, which parses the
                // same bean type.
                socketMessage.setDataBean(bean);
                socketMessage.setForward(112);
                socketMessage.setMessageType(13021);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    /**
     * 发送手势信息
     */
    public void sendGestureInfo(float ratioX, float ratioY, float scale) {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                JSONObject data = new JSONObject();
                try {
                    // The keys ratioX, ratioY and scale match the ones the 13003 case in the IM
                    // listener reads.
                    data.put("ratioX", ratioX);
                    data.put("ratioY", ratioY);
                    data.put("scale", scale);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateBDefault();
                socketMessage.setDataString(data.toString());
                socketMessage.setForward(112);
                socketMessage.setMessageType(13003);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    /**
     * 发送锁状态
     *
     * @param isLock
     */
    public void sendLockStatus(boolean isLock) {
        if (isClassDoing && RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                JSONObject data = new JSONObject();
                try {
                    // The key isLock matches the one the 13009 case in the IM listener reads.
                    data.put("isLock", isLock);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateBDefault();
                socketMessage.setDataString(data.toString());
                socketMessage.setForward(112);
                socketMessage.setMessageType(13009);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }

    /**
     * 拉取所有数据（学生）
     */
    public void sendGetBlackboardList() {
        // Only the role is checked, so this also sends while isClassDoing is false. The IM
        // listener calls it when it gets the connect signal.
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage socketMessage = new SocketMessage();
                socketMessage.setMessageCreateBDefault();
                socketMessage.setForward(112);
                socketMessage.setMessageType(13019);
                StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, ClassRoomConfig.getInstance().getUserId());
            });
        }
    }
}
