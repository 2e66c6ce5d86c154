/*
 * Per-activity listener for socket message type 2302 that turns the teacher's sync permission
 * switches into local broadcasts. listener() registers it and removes it when the activity is
 * destroyed.
 */
package com.xh.business_module.helper;

import android.app.Activity;

import com.google.gson.Gson;
import com.xh.business_module.bean.SynPermissionBean;
import com.xh.common.util.ContextMessage;
import com.xh.business_module.socketmsg.MessageHandleForServerHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * 学生同步页面监听老师的同步权限开关（消息 2302，SynPermissionMenu.sendMsg 发出）：
 * 书写权限（类型 4）转为锁屏状态 action_syn_lock（同 StuUnlockHelper），红绿灯（类型 9）转为
 * ACTION_STU_RED_GREEN_LIGHT（StuRedGreenLightIMMHelper）；页面销毁时取消监听。
 */
public class SynPermissionHelper {

    private final MessageHandleForServerHelper.OnMessageHandlerListener mListener = new MessageHandleForServerHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage message) {
            if (message.getType() == 2302) {
                // The data is parsed as JSON with Gson; null data leaves bean null, and then
                // nothing is sent.
                SynPermissionBean bean = new Gson().fromJson(message.getData(), SynPermissionBean.class);
                if (bean != null && bean.getType() == 4) {
                    // The payload is two characters: on gives "10" and off gives "00".
                    ContextMessage.sendMsg("action_syn_lock", (bean.isOn() ? "1" : "0") + "0");
                }
                if (bean != null && bean.getType() == 9) {
                    ContextMessage.sendMsg("ACTION_STU_RED_GREEN_LIGHT", bean.isOn());
                }
            }
            return false;
        }
    };

    /**
     * Must be called with the activity whose lifetime bounds the subscription.
     */
    public void listener(Activity activity) {
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(mListener);
        ActivityDestroyWatcher.watch(activity,
                () -> MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(mListener));
    }
}
