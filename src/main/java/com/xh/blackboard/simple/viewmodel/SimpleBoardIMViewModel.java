/*
 * Singleton that, after init registers it, receives socket messages from the default message
 * helper and turns board messages into calls on the board manager or board view model. JSON
 * payloads are parsed on the calling thread. The resulting work is posted to Utils.sHandler, so
 * view model updates run on that handler in posting order. The listener returns whether it handled
 * a message: forward 112, type 13004 and unknown types return false. clearAll removes the same
 * listener instance that init added.
 */
package com.xh.blackboard.simple.viewmodel;

import android.text.TextUtils;

import com.xh.blackboard.common.BlackboardDataUtil;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.simple.BlackboardSimpleManager;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.comm.bean.channel.Gs;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: IM消息派发(学生)
 */
public class SimpleBoardIMViewModel {
    private static final String TAG = "SimpleBoardIMViewModel";
    private static String PARENT_TAG = BlackboardSimpleManager.PARENT_TAG;

    private SimpleBoardIMViewModel() {
    }

    private static volatile SimpleBoardIMViewModel instance;

    /**
     * The volatile field lets the double-checked lazy creation hand a fully built instance to
     * other threads.
     */
    public static SimpleBoardIMViewModel getInstance() {
        if (instance == null) {
            synchronized (SimpleBoardIMViewModel.class) {
                if (instance == null) {
                    instance = new SimpleBoardIMViewModel();
                }
            }
        }
        return instance;
    }

    public void init() {
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(mSimpleMessageHandlerListener);
    }

    public void clearAll() {
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(mSimpleMessageHandlerListener);
    }

    /**
     * Each case that is kept leaves isHandle true, even when its payload is empty or fails to
     * parse.
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener mSimpleMessageHandlerListener = message -> {
        boolean isHandle = true;
        String data = message.getData();
        // Forward 112 is the value that SimpleBoardSendViewModel sets on every message it sends.
        // Such messages return false before any type check.
        if (message.getForward() == 112) {
            return false;
        }

        switch (message.getType()) {
            // Both codes start the board in a posted task. 13008 is also the type that
            // sendDataRefresh sends. The list request goes straight to the send view model rather
            // than waiting for the posted start.
            case 13001:
            case 13008:
                //连通信号
                Utils.sHandler.post(() -> {
                    BlackboardSimpleManager.getInstance().realStartBoard();
                });
                SimpleBoardSendViewModel.getInstance().sendGetBlackboardList();
                break;
            case 13002:
                //关闭
                Utils.sHandler.post(() -> {
                    MLog.d(PARENT_TAG, TAG, "mTeaMessageHandlerListener: 关闭黑板");
                    BlackboardSimpleManager.getInstance().close();
                });
                break;
            case 13003:
                //手势信息
                try {
                    // A malformed payload only prints a stack trace and nothing is applied, but
                    // the message still counts as handled.
                    JSONObject dataJson = new JSONObject(data);
                    float ratioX = JSONUtil.getFloat(dataJson, "ratioX");
                    float ratioY = JSONUtil.getFloat(dataJson, "ratioY");
                    float scale = JSONUtil.getFloat(dataJson, "scale");
                    receivedGestureInfo(ratioX, ratioY, scale);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 13004:
                //选择黑板，只记录日志，不算已处理
                MLog.d(PARENT_TAG, TAG, "mTeaMessageHandlerListener: 选择黑板");
                // Returning false reports this message to the helper as not handled.
                isHandle = false;
                break;
            case 13009:
                //锁
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject dataJson = new JSONObject(data);
                        boolean isLock = JSONUtil.getBoolean(dataJson, "isLock");
                        receivedLockStatus(isLock);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 13011:
                //收到笔迹
                receivedRealTimeStokes(data);
                break;
            case 13012:
                //几何笔迹
                receivedRealTimeGeometry(data);
                break;
            case 13014:
                //清屏
                receivedStokesClear();
                break;
            case 13020:
                //返回数据
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject dataJson = new JSONObject(data);
                        List<BlackboardBean> blackboardBeanList = BlackboardDataUtil.parseBlackboardJson(dataJson);
                        boolean isLock = JSONUtil.getBoolean(dataJson, "isLock");
                        float ratioX = JSONUtil.getFloat(dataJson, "ratioX");
                        float ratioY = JSONUtil.getFloat(dataJson, "ratioY");
                        float scale = JSONUtil.getFloat(dataJson, "scale");
                        int chooseIndex = JSONUtil.getInt(dataJson, "chooseIndex");
                        receivedDataList(blackboardBeanList, isLock, ratioX, ratioY, scale, chooseIndex);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 13021:
                //手写工具配置
                if(!TextUtils.isEmpty(data)){
                    // The JSON is turned into the tool config bean and passed on without a null
                    // check here.
                    HandWritingToolMoreConfig handWritingToolMoreConfig = GsonUtil.fromJson(HandWritingToolMoreConfig.class,data);
                    receivedToolConfig(handWritingToolMoreConfig);
                }
                break;
            default:
                isHandle = false;
                break;
        }
        // Only handled types are logged, so ignored and unknown types leave no trace.
        if (isHandle) {
            MLog.d(PARENT_TAG, TAG, "mSimpleMessageHandlerListener: type: " + message.getType());
        }
        return isHandle;
    };

    private void receivedDataList(List<BlackboardBean> blackboardBeanList, boolean isLock, float ratioX, float ratioY, float scale, int chooseIndex) {
        MLog.d(PARENT_TAG, TAG, "receivedStart: blackboardBeanList: " + blackboardBeanList + " isLock: " + isLock + " ratioX: " + ratioX + " ratioY: " + ratioY + " scale: " + scale + " chooseIndex: " + chooseIndex);
        // The three updates run in one posted task, list first, then gesture, then lock, so no
        // other posted message can run between them.
        Utils.sHandler.post(() -> {
            SimpleBoardViewModel.getInstance().receiverBlackboardList(blackboardBeanList, chooseIndex);
            SimpleBoardViewModel.getInstance().restoreGestureInfo(ratioX, ratioY, scale);
            SimpleBoardViewModel.getInstance().restoreLock(isLock);
        });
    }

    private void receivedRealTimeStokes(String data) {
        if (!TextUtils.isEmpty(data)) {
            ChannelStokesBean channelStokesBean = GsonUtil.fromJson(ChannelStokesBean.class, data);
            // If parsing yields null, nothing is posted.
            if (channelStokesBean == null) {
                return;
            }
            Utils.sHandler.post(() -> {
                SimpleBoardViewModel.getInstance().restoreRealTimeStrokes(channelStokesBean.getMas());
            });
        }
    }

    private void receivedRealTimeGeometry(String data) {
        if (!TextUtils.isEmpty(data)) {
            Gs gs = GsonUtil.fromJson(Gs.class, data);
            if (gs == null) {
                return;
            }
            // Geometry strokes come from getSto of the parsed Gs bean, which is checked for null
            // before the work is posted.
            Utils.sHandler.post(() -> {
                SimpleBoardViewModel.getInstance().restoreGeometryStrokes(gs.getSto());
            });
        }
    }

    private void receivedStokesClear() {
        // The clear is posted with no payload check, since 13014 carries no data that is read.
        Utils.sHandler.post(() -> {
            SimpleBoardViewModel.getInstance().clearStokes();
        });
    }

    private void receivedGestureInfo(float ratioX, float ratioY, float scale) {
        Utils.sHandler.post(() -> {
            SimpleBoardViewModel.getInstance().restoreGestureInfo(ratioX, ratioY, scale);
        });
    }

    private void receivedLockStatus(boolean isLock) {
        Utils.sHandler.post(() -> {
            SimpleBoardViewModel.getInstance().restoreLock(isLock);
        });
    }

    private void receivedToolConfig(HandWritingToolMoreConfig handWritingToolMoreConfig) {
        Utils.sHandler.post(() -> {
            SimpleBoardViewModel.getInstance().restoreToolConfig(handWritingToolMoreConfig);
        });
    }
}
