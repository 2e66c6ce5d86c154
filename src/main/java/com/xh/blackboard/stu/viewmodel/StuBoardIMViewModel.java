/*
 * Listens for the teacher's socket messages, decodes each one by its numeric type, and passes the
 * result to BlackboardStuManager or StuBoardViewModel. JSON parsing runs on the thread that
 * delivers the message. Every resulting state change is posted to Utils.sHandler, so the manager
 * and view model are only touched from that handler's thread. init registers the listener and
 * clearAll removes it, so messages reach this class only between those two calls.
 */
package com.xh.blackboard.stu.viewmodel;

import android.text.TextUtils;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.BlackboardDataUtil;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.blackboard.stu.BlackboardStuManager;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.Gs;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该viewmodel 用来处理IM通信消息
 */
public class StuBoardIMViewModel {
    private static final String TAG = "StuBoardIMViewModel";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    /**
     * Declared volatile so the double-checked lock in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile StuBoardIMViewModel instance;

    public static StuBoardIMViewModel getInstance() {
        if (instance == null) {
            synchronized (StuBoardIMViewModel.class) {
                if (instance == null) {
                    instance = new StuBoardIMViewModel();
                }
            }
        }
        return instance;
    }

    private StuBoardIMViewModel(){
    }

    public void init() {
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mTeaMessageHandlerListener);
    }

    public void clearAll() {
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mTeaMessageHandlerListener);
    }

    // 接受老师的im数据
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mTeaMessageHandlerListener = new MessageHandleForDefaultHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage message) {
            // Starts as true and is cleared only in default, so the return value tells the helper
            // whether this listener took the message type.
            boolean isHandler = true;
            String msgStr = message.getData();
            int type = message.getType();
            switch (type) {
                // Start message whose body is a board JSON. An empty body is ignored, and a
                // malformed one is only printed.
                case 13001:
                    if (!TextUtils.isEmpty(msgStr)) {
                        try {
                            receivedStart(BlackboardDataUtil.parseStuBoardJson(new JSONObject(msgStr)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 13002:
                    Utils.sHandler.post(() -> {
                        MLog.d(PARENT_TAG, TAG, "mTeaMessageHandlerListener: 关闭黑板");
                        BlackboardStuManager.getInstance().close();
                    });
                    break;
                // This case has no break, so it falls into 13008: choosing a board and refreshing
                // the whole board are handled the same way.
                case 13004:
                    MLog.d(PARENT_TAG, TAG, "mTeaMessageHandlerListener: 选择黑板");
                case 13008:
                    if (!TextUtils.isEmpty(msgStr)) {
                        try {
                            BlackboardStuBean blackboardBean = BlackboardDataUtil.parseStuBoardJson(new JSONObject(msgStr));
                            MLog.d(PARENT_TAG, TAG, "mTeaMessageHandlerListener: 刷新整体数据 blackboardBean: " + blackboardBean);
                            receivedRefreshBoard(blackboardBean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Gesture message; ratioX, ratioY and scale are read from one JSON body and passed
                // on together.
                case 13003:
                    try {
                        JSONObject json = new JSONObject(msgStr);
                        float ratioX = JSONUtil.getFloat(json, "ratioX");
                        float ratioY = JSONUtil.getFloat(json, "ratioY");
                        float scale = JSONUtil.getFloat(json, "scale");
                        receivedGestureInfo(ratioX, ratioY, scale);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Stroke and geometry messages pass the raw string on; the helpers below parse or
                // forward it.
                case 13011:
                    receivedRealTimeStokes(msgStr);
                    break;
                case 13012:
                    receivedRealTimeGeometry(msgStr);
                    break;
                case 13013:
                   receivedAllStokes(msgStr);
                   break;
                case 13014:
                    receivedStokesClear();
                    break;
                // Lock message; only the isLock flag is read from the body.
                case 13009:
                    if (!TextUtils.isEmpty(msgStr)) {
                        try {
                            receivedLockStatus(JSONUtil.getBoolean(new JSONObject(msgStr), "isLock"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    isHandler = false;
                    break;
            }
            // Logs only the types handled above; unhandled types are returned as false and not
            // logged.
            if (isHandler) {
                MLog.d(PARENT_TAG, TAG, "mTeaMessageHandlerListener: type: " + message.getType());
            }

            return isHandler;
        }
    };

    /**
     * Posted so the board starts on the handler's thread rather than the delivery thread.
     */
    private void receivedStart(BlackboardStuBean blackboardBean) {
        Utils.sHandler.post(() -> BlackboardStuManager.getInstance().startBlackboard(blackboardBean));
    }

    /**
     * Removes the board with this id from the view model's list, on the handler's thread.
     */
    private void receivedDeleteBoard(String id) {
        Utils.sHandler.post(() -> StuBoardViewModel.getInstance().receivedDeleteBoard(id));
    }

    /**
     * Wraps the parsed board in a new one-element list, so a refresh replaces the view model's
     * whole list with just this board and selects it, which fires onChoose. A null parse result is
     * logged and dropped.
     */
    private void receivedRefreshBoard(BlackboardStuBean blackboardBean) {
        if (blackboardBean != null) {
            Utils.sHandler.post(() -> {
                List<BlackboardStuBean> beans = new ArrayList<>();
                beans.add(blackboardBean);
                StuBoardViewModel.getInstance().receivedRefreshData(beans, blackboardBean);
            });
        } else {
            MLog.d(PARENT_TAG, TAG, "receivedRefreshBoard: 刷洗数据异常，数据为null");
        }
    }

    /**
     * Parsed with GsonUtil on the calling thread. If that yields null, the message is dropped
     * before anything is posted.
     */
    private void receivedRealTimeStokes(String msgStr) {
        if (!TextUtils.isEmpty(msgStr)) {
            ChannelStokesBean masBean = GsonUtil.fromJson(ChannelStokesBean.class, msgStr);
            if (masBean == null) return;

            Utils.sHandler.post(()->{
                BlackboardStuManager.getInstance().restoreRealTimeStrokes(masBean.getMas());
            });
        }
    }

    /**
     * Same pattern as real-time strokes, but for geometry shapes carried in the Gs type's sto
     * value.
     */
    private void receivedRealTimeGeometry(String msgStr) {
        if (!TextUtils.isEmpty(msgStr)) {
            Gs stoBean = GsonUtil.fromJson(Gs.class, msgStr);
            if (stoBean == null) return;

            Utils.sHandler.post(() -> {
                BlackboardStuManager.getInstance().restoreGeometryStrokes(stoBean.getSto());
            });
        }
    }

    /**
     * Goes through the view model so the current board's stroke string is stored before the
     * manager redraws.
     */
    private void receivedAllStokes(String strokeStr) {
        Utils.sHandler.post(() -> StuBoardViewModel.getInstance().receivedAllStrokes(strokeStr));
    }

    private void receivedStokesClear() {
        Utils.sHandler.post(() -> BlackboardStuManager.getInstance().clearStokes());
    }

    /**
     * Routed through the view model so the values are saved on the current board before the
     * manager applies them. The values are ignored when no board is current.
     */
    private void receivedGestureInfo(float ratioX, float ratioY, float scale) {
        Utils.sHandler.post(() -> StuBoardViewModel.getInstance().restoreGestureInfo(ratioX, ratioY, scale));
    }

    private void receivedLockStatus(boolean isLock) {
        Utils.sHandler.post(() -> StuBoardViewModel.getInstance().receivedLockStatus(isLock));
    }
}
