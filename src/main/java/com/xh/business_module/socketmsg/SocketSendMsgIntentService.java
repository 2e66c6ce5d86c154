/*
 * Sends one SocketMessage that the caller left in the in-memory cache under a positive long key,
 * which the intent carries. onHandleIntent takes the message out of the cache and removes the
 * entry. It then reads the routing extras and picks StudentWebSocketHelper or
 * TeacherWebSocketHelper, with a target chosen in this order: a positive toUserId, then toTag,
 * then deskTopId. Any exception is caught and logged, so a failed send is dropped and not retried.
 */
package com.xh.business_module.socketmsg;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.xh.common.log.ZhLog;
import com.xh.common.util.CacheHelper;
import com.xh.common.util.GsonUtil;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * As an IntentService, onHandleIntent runs on a worker thread and handles queued intents one at a
 * time.
 */
public class SocketSendMsgIntentService extends IntentService {
    /**
     * The name passed to super is used for the worker thread.
     */
    public SocketSendMsgIntentService(String name) {
        super(name);
    }

    /**
     * Android creates services through a no-arg constructor, so this one is needed for the system
     * to start the service.
     */
    public SocketSendMsgIntentService() {
        super("");
    }

    /**
     * Before starting the service, the caller must put the message in the memory cache under the
     * key that it passes as the "key" extra.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // 消息对象存放在内存缓存中 按key取出
            Long key = intent.getLongExtra("key", 0L);
            if (key == null) {
                return;
            }
            // A missing "key" extra reads as 0, and a key of 0 or below sends nothing.
            if (key > 0) {
                // 取出后从缓存中移除
                Object cacheObj = CacheHelper.getInstance().getDataFromMemCache(key);
                // The remove call comes right after the lookup and before any check, so the entry
                // is dropped even when nothing is sent.
                CacheHelper.getInstance().removeDataFromMemory(key);
                if (cacheObj == null) {
                    return;
                }
                // If an object of another type is cached under this key, this cast throws and the
                // catch block below logs it.
                SocketMessage socketMessage = (SocketMessage) cacheObj;
                GsonUtil.toJsonStr(socketMessage);
                if (socketMessage == null) {
                    return;
                }
                // Missing extras default to 0, false, false, false, null and null.
                // TextUtils.isEmpty treats a null toTag or deskTopId as empty.
                int toUserId = intent.getIntExtra("toUserId", 0);
                boolean isStudent = intent.getBooleanExtra("isStudent", false);
                boolean morestuKey = intent.getBooleanExtra("morestuKey", false);
                boolean toServerCache = intent.getBooleanExtra("toServerCache", false);
                String toTag = intent.getStringExtra("toTag");
                String deskTopId = intent.getStringExtra("deskTopId");
                // A positive id wins over toTag, deskTopId and morestuKey, which this branch
                // ignores. For example, toUserId=7, toTag="a" and isStudent=false call
                // sendMsgTeacherToStudent(message, 7).
                if (toUserId > 0) {
                    // 发送到特定主机
                    if (isStudent) {
                        // 特定主机是老师
                        StudentWebSocketHelper.getInstance().sendMsgStudentToTeacher(socketMessage, toUserId, toServerCache);
                    } else {
                        // 特定主机是学生
                        TeacherWebSocketHelper.getInstance().sendMsgTeacherToStudent(socketMessage, toUserId);
                    }
                } else {
                    // With no id, the student side ignores morestuKey and deskTopId, and
                    // toServerCache is used only in the id branch above.
                    if (isStudent) {
                        if (TextUtils.isEmpty(toTag)) {
                            StudentWebSocketHelper.getInstance().sendMsgStudentToAll(socketMessage);
                        } else {
                            // 发送到特定主机
                            StudentWebSocketHelper.getInstance().sendMsgStudentToTeacher(socketMessage, toTag);
                        }
                    } else {
                        // 老师发送
                        if (TextUtils.isEmpty(toTag)) {
                            // 广播所有
                            if (TextUtils.isEmpty(deskTopId)) {
                                // Neither a tag nor a desktop id is set, so this uses the
                                // broadcast overload that takes only the message.
                                TeacherWebSocketHelper.getInstance().sendMsgAll(socketMessage);
                            } else {
                                // A non-empty deskTopId selects the two-argument sendMsgAll
                                // overload.
                                TeacherWebSocketHelper.getInstance().sendMsgAll(socketMessage, deskTopId);
                            }
                        } else {
                            // morestuKey matters only here, on the teacher side with a non-empty
                            // tag: true sends to the group tag, false to a single tag.
                            if (morestuKey) {
                                // 发送给大组
                                TeacherWebSocketHelper.getInstance().sendMsgTeacherToMoreStudent(socketMessage, toTag);
                            } else {
                                // 发给特定学生主机
                                TeacherWebSocketHelper.getInstance().sendMsgTeacherToStudent(socketMessage, toTag);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only the exception message is logged, and execution goes on to the next queued
            // intent.
            ZhLog.logNoToSave("通道异常:" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
