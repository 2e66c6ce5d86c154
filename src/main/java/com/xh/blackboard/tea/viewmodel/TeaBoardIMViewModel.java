/*
 * Receives board events from the teacher's message channels and applies them to the board state
 * held by TeaBoardViewModel. Socket messages arrive through mSimpleMessageHandlerListener, which
 * accepts only forward 112. It parses the payload according to the message type and calls one of
 * the private received methods. Most of those methods first re-send the event through
 * TeaBoardSendViewModel with the same forward, then post the local update to Utils.sHandler. A
 * second listener reacts to a sync-task context message by re-opening or closing the board for the
 * listed users. init registers both listeners and clearAll removes them, so the two calls belong
 * together as a pair.
 */
package com.xh.blackboard.tea.viewmodel;

import android.text.TextUtils;
import android.util.Log;

import com.xh.blackboard.common.BlackboardDataUtil;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.tea.BlackboardTeaManager;
import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.Gs;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TeaBoardIMViewModel {
    private static final String TAG = "TeaBoardIMViewModel";
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile TeaBoardIMViewModel instance;
    private static String PARENT_TAG = BlackboardTeaManager.PARENT_TAG;

    public static TeaBoardIMViewModel getInstance() {
        if (instance == null) {
            synchronized (TeaBoardIMViewModel.class) {
                if (instance == null) {
                    instance = new TeaBoardIMViewModel();
                }
            }
        }
        return instance;
    }

    private TeaBoardIMViewModel() {

    }

    /**
     * Neither listener below is registered anywhere else in this class, so no board message
     * reaches it before this call. clearAll removes the same two listener objects.
     */
    public void init() {
        ContextMessage.addMessageListener(mMessageListener);
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mSimpleMessageHandlerListener);
    }

    public void clearAll() {
        ContextMessage.removeMessageListener(mMessageListener);
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mSimpleMessageHandlerListener);
    }

    /**
     * The lookup runs inside the posted task, so it searches the board list as it stands when the
     * handler runs, not as it was when the message arrived. The matching board is deleted and the
     * views are then refreshed.
     */
    private void receivedDeleteBoard(String deleteBoardId) {
        MLog.d(PARENT_TAG, TAG, "receivedDeleteBoard: deleteBoardId: " + deleteBoardId);
        Utils.sHandler.post(() -> {
            BlackboardBean blackboardBean = BlackboardDataUtil.getBlackboardBean(deleteBoardId, TeaBoardViewModel.getInstance().getBlackboardBeanList());
            TeaBoardViewModel.getInstance().deleteBlackboard(blackboardBean);
            TeaBoardViewModel.getInstance().notifyData();
        });
    }

    /**
     * If createBlackboard returns null, nothing is chosen and no refresh happens.
     */
    private void receivedAddNewBoard() {
        MLog.d(PARENT_TAG, TAG, "receivedAddNewBoard: ");
        Utils.sHandler.post(() -> {
            BlackboardBean blackboardBean = TeaBoardViewModel.getInstance().createBlackboard();
            if (blackboardBean != null) {
                TeaBoardViewModel.getInstance().receivedChooseBoard(blackboardBean);
                TeaBoardViewModel.getInstance().notifyData();
            }
        });
    }

    private void receivedRequestStart() {
        MLog.d(PARENT_TAG, TAG, "receivedRequestStart: ");
        Utils.sHandler.post(() -> {
            BlackboardTeaManager.getInstance().start();
        });
    }

    /**
     * A null or empty id only writes a log. Otherwise the matching board is looked up and chosen
     * on the handler. Unlike the stroke events, a choice is not re-sent from here.
     */
    private void receivedChooseBoard(String boardId) {
        MLog.d(PARENT_TAG, TAG, "receivedChooseBoard: ");
        if (!TextUtils.isEmpty(boardId)) {
            Utils.sHandler.post(() -> {
                BlackboardBean blackboardBean = BlackboardDataUtil.getBlackboardBean(boardId, TeaBoardViewModel.getInstance().getBlackboardBeanList());
                TeaBoardViewModel.getInstance().receivedChooseBoard(blackboardBean);
                TeaBoardViewModel.getInstance().notifyData();
            });
        } else {
            MLog.d(PARENT_TAG, TAG, "receivedRefreshBoard: 切换黑板信息异常，boardId为null");
        }
    }

    /**
     * Parsing runs on the calling thread. Empty data, or a payload that Gson cannot turn into a
     * ChannelStokesBean, stops here, so nothing is relayed or drawn. The parsed bean is relayed
     * before the local restore is queued, so both steps use the same object.
     */
    private void receivedRealTimeStokes(String data) {
        MLog.d(PARENT_TAG, TAG, "receivedRealTimeStokes: ");
        if (!TextUtils.isEmpty(data)) {
            ChannelStokesBean channelStokesBean = GsonUtil.fromJson(ChannelStokesBean.class, data);
            if (channelStokesBean == null)
                return;
            TeaBoardSendViewModel.getInstance().sendRealStokes(channelStokesBean, 112);
            Utils.sHandler.post(() -> {
                TeaBoardViewModel.getInstance().restoreRealTimeStrokes(channelStokesBean.getMas());
            });
        }
    }

    /**
     * Follows the same flow as receivedRealTimeStokes, but for a Gs payload whose getSto strokes
     * are restored locally.
     */
    private void receivedRealTimeGeometry(String data) {
        MLog.d(PARENT_TAG, TAG, "receivedRealTimeGeometry: data: " + data);
        if (!TextUtils.isEmpty(data)) {
            Gs gs = GsonUtil.fromJson(Gs.class, data);
            if (gs == null)
                return;
            TeaBoardSendViewModel.getInstance().sendRealGeometryStokes(gs, 112);
            Utils.sHandler.post(() -> {
                TeaBoardViewModel.getInstance().restoreGeometryStrokes(gs.getSto());
            });
        }
    }

    /**
     * There is no payload, so the clear is always relayed with forward 112 and the local strokes
     * are then cleared.
     */
    private void receivedStokesClear() {
        MLog.d(PARENT_TAG, TAG, "receivedStokesClear: ");
        TeaBoardSendViewModel.getInstance().sendClearAllStokes(112);
        Utils.sHandler.post(() -> {
            TeaBoardViewModel.getInstance().clearStokes();
        });
    }

    /**
     * The three values are relayed unchanged and then applied locally, in that order.
     */
    private void receivedGestureInfo(float ratioX, float ratioY, float scale) {
        MLog.d(PARENT_TAG, TAG, "receivedGestureInfo: ");
        TeaBoardSendViewModel.getInstance().sendGestureInfo(ratioX, ratioY, scale, 112);
        Utils.sHandler.post(() -> {
            TeaBoardViewModel.getInstance().restoreGestureInfo(ratioX, ratioY, scale);
        });
    }

    /**
     * The user list is null, so sendBoardJson takes its last routing step and sends to all users.
     * After that, strokes, gesture and lock are restored locally, in that order.
     */
    private void receivedRefreshBoard(BlackboardBean blackboardBean, boolean isLock, float ratioX, float ratioY, float scale) {
        MLog.d(PARENT_TAG, TAG, "receivedRefreshBoard: ");
        TeaBoardSendViewModel.getInstance().sendDataRefresh(blackboardBean, isLock, ratioX, ratioY, scale, null, 112);
        Utils.sHandler.post(() -> {
            TeaBoardViewModel.getInstance().restoreTotalStrokes(blackboardBean.getStrokeStr());
            TeaBoardViewModel.getInstance().restoreGestureInfo(ratioX, ratioY, scale);
            TeaBoardViewModel.getInstance().restoreLock(isLock);
        });
    }

    /**
     * Passes -1 as the target, which sendLockStatus treats as a broadcast to everyone. The lock is
     * then applied locally.
     */
    private void receivedLockStatus(boolean isLock) {
        MLog.d(PARENT_TAG, TAG, "receivedLockStatus: isLock: " + isLock);
        TeaBoardSendViewModel.getInstance().sendLockStatus(isLock, -1, 112);
        Utils.sHandler.post(() -> {
            TeaBoardViewModel.getInstance().restoreLock(isLock);
        });
    }

    /**
     * The config is only applied locally; nothing is relayed, unlike the other handlers.
     */
    private void receivedToolConfig(HandWritingToolMoreConfig toolMoreConfig) {
        Utils.sHandler.post(() -> {
            TeaBoardViewModel.getInstance().restoreToolConfig(toolMoreConfig);
        });
    }

    /**
     * On the sync-task action, the user ids are taken from a ClassRoomTaskSyncRecovery payload;
     * for any other object they stay null. With manager status 2 and a current board, the board is
     * checked and re-opened for those users. With status 2 and no current board, nothing is sent.
     * Any other status sends a close. Example: a plain object leaves userIds null, and
     * sendCloseBoard with null ids goes to all users.
     */
    private ContextMessage.IMessageListener mMessageListener = (action, object) -> {
        if (TextUtils.equals(action, "action_socket_stu_get_sync_task_action")) {
            String userIds = null;
            Log.d(TAG, "mMessageListener: object：" + object);
            if (object instanceof ClassRoomTaskSyncRecovery)
                userIds = ((ClassRoomTaskSyncRecovery) object).getUserIds();
            if (BlackboardTeaManager.getInstance().getStatus() == 2) {
                BlackboardBean curBlackboardBean = TeaBoardViewModel.getInstance().getCurBlackboardBean();
                if (curBlackboardBean != null) {
                    TeaBoardViewModel.getInstance().checkNewBlackboard(curBlackboardBean);
                    TeaBoardViewModel.getInstance().sendOpenBlackboard(userIds);
                }
            } else {
                TeaBoardSendViewModel.getInstance().sendCloseBoard(userIds);
            }
        }
    };

    /**
     * Returns true only for forward 112 combined with one of the types listed in the switch. Other
     * forwards and unknown types return false and leave the board state untouched.
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mSimpleMessageHandlerListener = message -> {
        String data = message.getData();
        int forward = message.getForward();
        // Only messages with forward 112 are handled here
        if (forward != 112)
            return false;
        // Shared by the cases that parse JSON; each of those cases assigns it before reading it.
        JSONObject dataJson;
        // Only the default branch clears it, so it decides both whether the type is logged and
        // what the listener returns.
        boolean isTarget = true;
        switch (message.getType()) {
            case 13014:
                receivedStokesClear();
                break;
            case 13011:
                receivedRealTimeStokes(data);
                break;
            case 13012:
                receivedRealTimeGeometry(data);
                break;
            case 13019:
                // The online flag is set first, because the ToSimple send methods in
                // TeaBoardSendViewModel do nothing while it is false.
                TeaBoardSendViewModel.getInstance().setSimpleOnline(true);
                TeaBoardViewModel.getInstance().checkUploadSendBoardList();
                ContextMessage.sendMsg("simple_request_get_start", "");
                break;
            case 13017:
                // A malformed payload throws JSONException, which is printed, and no delete
                // happens.
                try {
                    dataJson = new JSONObject(data);
                    String deleteBoardId = JSONUtil.getString(dataJson, "deleteBoardId");
                    receivedDeleteBoard(deleteBoardId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 13015:
                receivedAddNewBoard();
                break;
            case 13018:
                receivedRequestStart();
                break;
            case 13016:
                MLog.d(PARENT_TAG, TAG, "mSimpleMessageHandlerListener: 选择黑板");
                if (!TextUtils.isEmpty(data)) {
                    try {
                        dataJson = new JSONObject(data);
                        MLog.d(PARENT_TAG, TAG, "mSimpleMessageHandlerListener: 选择黑板 dataJson: " + dataJson);
                        String boardId = JSONUtil.getString(dataJson, "id");
                        receivedChooseBoard(boardId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Full refresh: the board is found by id in the local list and its stroke string is
            // replaced from the payload before it is relayed and restored. An unknown id or empty
            // data does nothing.
            case 13008: {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        dataJson = new JSONObject(data);
                        String id = JSONUtil.getString(dataJson, "id");
                        BlackboardBean blackboardBean = BlackboardDataUtil.getBlackboardBean(id, TeaBoardViewModel.getInstance().getBlackboardBeanList());
                        if (blackboardBean != null) {
                            dataJson.put("classroomId", blackboardBean.getClassroomId());
                            blackboardBean.setClassroomId(JSONUtil.getString(dataJson, "classroomId"));
                            blackboardBean.setStrokeStr(JSONUtil.getString(dataJson, "strokeStr"));
                            // Lock, ratios and scale come from the same payload and are passed on
                            // without being stored in the bean.
                            boolean isLock = JSONUtil.getBoolean(dataJson, "isLock");
                            float ratioX = JSONUtil.getFloat(dataJson, "ratioX");
                            float ratioY = JSONUtil.getFloat(dataJson, "ratioY");
                            float scale = JSONUtil.getFloat(dataJson, "scale");
                            MLog.d(PARENT_TAG, TAG, "mSimpleMessageHandlerListener: 刷新整体数据 blackboardBean: " + blackboardBean);
                            receivedRefreshBoard(blackboardBean, isLock, ratioX, ratioY, scale);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            // A malformed payload is caught and printed, so no gesture is relayed or applied.
            case 13003: {
                try {
                    dataJson = new JSONObject(data);
                    float ratioX = JSONUtil.getFloat(dataJson, "ratioX");
                    float ratioY = JSONUtil.getFloat(dataJson, "ratioY");
                    float scale = JSONUtil.getFloat(dataJson, "scale");
                    receivedGestureInfo(ratioX, ratioY, scale);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 13009:
                if (!TextUtils.isEmpty(data)) {
                    try {
                        dataJson = new JSONObject(data);
                        // Only the lock value is read; it is relayed to everyone and applied
                        // locally.
                        boolean isLock = JSONUtil.getBoolean(dataJson, "isLock");
                        receivedLockStatus(isLock);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 13021:
                if (!TextUtils.isEmpty(data)) {
                    // The tool config is parsed from the raw string with Gson rather than through
                    // JSONObject.
                    HandWritingToolMoreConfig toolMoreConfig = GsonUtil.fromJson(HandWritingToolMoreConfig.class, data);
                    receivedToolConfig(toolMoreConfig);
                }
                break;
            default:
                // Any other type returns false and skips the type log.
                isTarget = false;
                break;
        }
        if (isTarget)
            MLog.d(PARENT_TAG, TAG, "mSimpleMessageHandlerListener: type: " + message.getType());

        return isTarget;
    };

}
