/*
 * Tracks the id of the current voice-chat room for both roles. The teacher makes a new id, and a
 * student adopts the id it receives.
 */
package com.xh.business_module.livechat.manager;

import com.xh.common.log.HLog;

import java.util.UUID;

/**
 * 课堂语音（直播连麦）：老师开一个语音房间，学生按房间号进入。语音通话需要声网等直播服务，
 * 本机没有这项服务，所以只记下房间号，老师开房间时回调开启失败。
 */
public class LiveManager {

    private static final String TAG = "LiveManager";
    private static final LiveManager instance = new LiveManager();
    /**
     * The room id from the latest start call, or null after clear.
     */
    private String roomId;

    public interface LiveChatListener {
        void onStartSuccess();

        void onStartFailedContinue();
    }

    public static LiveManager getInstance() {
        return instance;
    }

    /**
     * 老师开语音房间；房间号随同步消息发给学生
     */
    public void startTeaLiveChat(LiveChatListener listener) {
        // A fresh random id on every call, so calling it again replaces the earlier room id.
        roomId = UUID.randomUUID().toString();
        HLog.d(TAG, "startTeaLiveChat: no live service on this host, roomId=" + roomId);
        if (listener != null) {
            // This listener only ever gets onStartFailedContinue, never onStartSuccess, so callers
            // carry on without voice.
            listener.onStartFailedContinue();
        }
    }

    public void startStuLiveChat(String roomId) {
        this.roomId = roomId;
        HLog.d(TAG, "startStuLiveChat: no live service on this host, roomId=" + roomId);
    }

    public String getRoomId() {
        return roomId;
    }

    public void clear() {
        roomId = null;
    }
}
