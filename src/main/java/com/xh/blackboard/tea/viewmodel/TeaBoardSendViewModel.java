/*
 * Builds outgoing board socket messages and hands them to StartServiceHelper, choosing who
 * receives each one. Every public send checks isClassDoing on the calling thread, then builds and
 * sends the message in a task on Utils.mostExecutor. Nothing goes out before setInfo sets that
 * flag or after clearAll resets it. Real-time stroke, geometry, clear and gesture messages go to
 * all users while the lock flag is set, and otherwise only to the big-screen user. The two
 * ToSimple methods also require isSimpleOnline, which TeaBoardIMViewModel turns on when relaying.
 */
package com.xh.blackboard.tea.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.BlackboardDataUtil;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.Gs;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.MLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeaBoardSendViewModel {
    private static final String TAG = "TeaBlackboardSendHelper";
    private static volatile TeaBoardSendViewModel instance;
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    /**
     * The gate for every send method; set by setInfo and reset by clearAll.
     */
    private boolean isClassDoing;
    /**
     * Read inside the executor tasks when they run, not when the send was requested, so a setLock
     * in between changes the routing of a message already queued. Only the real-time sends read
     * this field; the board and lock-status sends use their own arguments.
     */
    private boolean isLock;
    /**
     * The gate for sendBlackboardListToSimple and sendToolConfigToSimple; TeaBoardIMViewModel sets
     * it when message type 13019 arrives.
     */
    private boolean isSimpleOnline;

    public static TeaBoardSendViewModel getInstance() {
        if (instance == null) {
            synchronized (TeaBoardSendViewModel.class) {
                if (instance == null) {
                    instance = new TeaBoardSendViewModel();
                }
            }
        }

        return instance;
    }

    private TeaBoardSendViewModel() {
    }

    /**
     * Setting all three flags to false turns every send into a no-op until setInfo is called
     * again. The ToSimple sends also stay off until setSimpleOnline(true).
     */
    public void clearAll() {
        isClassDoing = false;
        isLock = false;
        isSimpleOnline = false;
    }

    public void setInfo(boolean isClassDoing, boolean isLock) {
        this.isClassDoing = isClassDoing;
        this.isLock = isLock;
    }

    public void setSimpleOnline(boolean simpleOnline) {
        isSimpleOnline = simpleOnline;
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }

    /**
     * Sent as type 13001 without the big-screen override, so a non-empty userIds picks the
     * recipients and an empty one broadcasts.
     */
    public void sendOpenBoard(BlackboardBean blackboardBean, boolean isLock, float ratioX, float ratioY, float scale, String userIds, int forward) {
        sendBoardJson(blackboardBean, isLock, ratioX, ratioY, scale, userIds, 13001, forward, false);
    }

    /**
     * Sent as type 13008 with the same routing as sendOpenBoard.
     */
    public void sendDataRefresh(BlackboardBean blackboardBean, boolean isLock, float ratioX, float ratioY, float scale, String userIds, int forward) {
        sendBoardJson(blackboardBean, isLock, ratioX, ratioY, scale, userIds, 13008, forward, false);
    }

    /**
     * The big-screen override is the inverse of the lock argument. When unlocked, the choice goes
     * only to the big-screen user, even if userIds is given. When locked, it follows userIds or
     * goes to everyone.
     */
    public void sendChooseBoard(BlackboardBean blackboardBean, boolean isLock, float ratioX, float ratioY, float scale, String userIds, int forward) {
        sendBoardJson(blackboardBean, isLock, ratioX, ratioY, scale, userIds, 13004, forward, !isLock);
    }

    /**
     * Routing checks three options in priority order: the big-screen user when needSendToBigScreen
     * is set, then userIds when it is not empty, then all users. Example: sendDataRefresh with
     * null userIds and the flag false reaches the third option and broadcasts. The isLock argument
     * only feeds the JSON; it does not affect routing here.
     */
    private void sendBoardJson(BlackboardBean blackboardBean, boolean isLock, float ratioX, float ratioY, float scale, String userIds, int messageType, int forward, boolean needSendToBigScreen) {
        MLog.d(PARENT_TAG, TAG, "sendBoardJson: blackboardBean: " + blackboardBean + " isLock: " + isLock +
                " ratioX: " + ratioX + " ratioY: " + ratioY + " scale: " + scale + " userIds: " + userIds + " isClassDoing: " + isClassDoing);
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                // The JSON is built on the executor thread, from the bean's state at the moment
                // the task runs.
                JSONObject jsonObject = BlackboardDataUtil.genRefreshJson(blackboardBean, isLock, ratioX, ratioY, scale, true);
                SocketMessage message = new SocketMessage();
                message.setMessageCreateBDefault();
                message.setDataString(jsonObject.toString());
                message.setMessageType(messageType);
                message.setForward(forward);
                if (needSendToBigScreen) {
                    String bigScreenUserId = ClassRoomConfig.getInstance().getBigScreenUserId();
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, bigScreenUserId);
                } else if (!TextUtils.isEmpty(userIds)) {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, userIds);
                } else {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
                }
            });
        }
    }

    /**
     * Carries no payload. Null or empty userIds broadcast the close to every user.
     */
    public void sendCloseBoard(String userIds) {
        Log.d(TAG, "sendRealStokes: ");
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage message = new SocketMessage();
                message.setMessageCreateBDefault();
                message.setMessageType(13002);
                if (!TextUtils.isEmpty(userIds))
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(message, userIds);
                else
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
            });
        }
    }

    /**
     * Relays one stroke bean as type 13011. The recipients depend on isLock as read when the task
     * runs: all users when locked, otherwise only the big-screen user.
     */
    public void sendRealStokes(ChannelStokesBean channelStokesBean, int forward) {
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage message = new SocketMessage();
                message.setMessageType(13011);
                message.setDataBean(channelStokesBean);
                message.setMessageCreateBDefault();
                message.setForward(forward);
                if (isLock) {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
                } else {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, ClassRoomConfig.getInstance().getBigScreenUserId());
                }
            });
        }
    }

    /**
     * Uses the same lock-based routing as sendRealStokes, for a geometry bean sent as type 13012.
     */
    public void sendRealGeometryStokes(Gs gs, int forward) {
        Log.d(TAG, "sendRealGeometryStokes: forward: " + forward);
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage message = new SocketMessage();
                message.setDataBean(gs);
                message.setMessageType(13012);
                message.setMessageCreateBDefault();
                message.setForward(forward);

                if (isLock) {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
                } else {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, ClassRoomConfig.getInstance().getBigScreenUserId());
                }
            });
        }
    }

    /**
     * Sends the whole stroke string as raw data with type 13013, using the same lock-based
     * routing.
     */
    public void sendAllStokes(String stokesStr, int forward) {
        Log.d(TAG, "sendAllStokes: forward: " + forward);
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                Log.d(TAG, "sendAllStokes: 发送所有笔迹");
                SocketMessage message = new SocketMessage();
                message.setData(stokesStr);
                message.setMessageType(13013);
                message.setMessageCreateBDefault();
                message.setForward(forward);
                if (isLock) {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
                } else {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, ClassRoomConfig.getInstance().getBigScreenUserId());
                }
            });
        }
    }

    /**
     * Carries no payload, only type 13014 and the forward value, with lock-based routing.
     */
    public void sendClearAllStokes(int forward) {
        Log.d(TAG, "sendClearAllStokes: forward: " + forward);
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                Log.d(TAG, "sendClearAllStokes: 清除所有笔迹");
                SocketMessage message = new SocketMessage();
                message.setMessageType(13014);
                message.setMessageCreateBDefault();
                message.setForward(forward);
                if (isLock) {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
                } else {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, ClassRoomConfig.getInstance().getBigScreenUserId());
                }
            });
        }
    }

    /**
     * The ratios and scale go out as a small JSON object. put rejects NaN or infinite values with
     * JSONException, which is printed. The message is still sent with whatever keys were already
     * added.
     */
    public void sendGestureInfo(float ratioX, float ratioY, float scale, int forward) {
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ratioX", ratioX);
                    jsonObject.put("ratioY", ratioY);
                    jsonObject.put("scale", scale);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SocketMessage message = new SocketMessage();
                message.setMessageCreateBDefault();
                message.setForward(forward);
                message.setDataString(jsonObject.toString());
                message.setMessageType(13003);
                if (isLock) {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
                } else {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, ClassRoomConfig.getInstance().getBigScreenUserId());
                }
            });
        }
    }

    /**
     * A targetUserId of -1 means broadcast; any other value sends only to that user id. The isLock
     * field is not consulted, so a lock change with -1 reaches everyone even while unlocked.
     */
    public void sendLockStatus(boolean isLockStatus, int targetUserId, int forward) {
        Log.d(TAG, "sendLockStatus: forward: " + forward);
        if (isClassDoing) {
            Utils.mostExecutor.execute(() -> {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("isLock", isLockStatus);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SocketMessage message = new SocketMessage();
                message.setMessageCreateBDefault();
                message.setDataString(jsonObject.toString());
                message.setMessageType(13009);
                message.setForward(forward);
                if (targetUserId != -1) {
                    StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, targetUserId);
                } else {
                    StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
                }
            });
        }
    }

    /**
     * Requires both the class flag and the simple-online flag. genBlackboardJson packs the full
     * list, view state and current board id, and the result always goes only to the big-screen
     * user.
     */
    public void sendBlackboardListToSimple(List<BlackboardBean> blackboardBeanList, boolean isLock, float ratioX, float ratioY, float scale, int curBlackboardId) {
        MLog.d(PARENT_TAG, TAG, "sendBlackboardListToSimple: ");
        if (isClassDoing && isSimpleOnline) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage message = new SocketMessage();
                message.setMessageCreateBDefault();
                JSONObject jsonObject = BlackboardDataUtil.genBlackboardJson(blackboardBeanList, isLock, ratioX, ratioY, scale, curBlackboardId);
                message.setDataString(jsonObject.toString());
                message.setMessageType(13020);
                StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, ClassRoomConfig.getInstance().getBigScreenUserId());
            });
        }
    }

    /**
     * Uses the same gating and single recipient as sendBlackboardListToSimple, carrying the tool
     * config bean as type 13021.
     */
    public void sendToolConfigToSimple(HandWritingToolMoreConfig toolMoreConfig) {
        if (isClassDoing && isSimpleOnline) {
            Utils.mostExecutor.execute(() -> {
                SocketMessage message = new SocketMessage();
                message.setMessageCreateBDefault();
                message.setDataBean(toolMoreConfig);
                message.setMessageType(13021);
                StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(message, ClassRoomConfig.getInstance().getBigScreenUserId());
            });
        }
    }
}
