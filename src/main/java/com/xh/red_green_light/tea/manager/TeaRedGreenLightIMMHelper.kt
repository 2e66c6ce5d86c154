/*
 * Connects the teacher side of the red/green light tool to in-app messages and to socket messages
 * sent to students. A lazily created singleton registers messageListener through init(); the
 * listener sends each known action either to redGreenLightListener or to a socket send. Student
 * status and the answer device's light changes go through the same path: the answer-device payload
 * is converted to the student status form and fed back into onMessage. clear() unregisters the
 * listener but keeps redGreenLightListener.
 */
package com.xh.red_green_light.tea.manager

import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.GsonUtil
import com.xh.common.util.ToastUtils
import com.xh.red_green_light.common.bean.AnswerSdkRedGreenStatusBean
import com.xh.red_green_light.common.bean.RedGreenLightStatusBean
import com.xh.red_green_light.common.bean.StuRedGreenLightStatusBean
import com.xh.ws.socketrelation.bean.SocketMessage

class TeaRedGreenLightIMMHelper {
    companion object {
        // simple name of the companion object's class
        val TAG: String = javaClass.simpleName

        /**
         * The holder object is initialised on the first call, so every caller shares one instance.
         */
        fun getInstance(): TeaRedGreenLightIMMHelper = TeaRedGreenLightIMMHelperHolder.holder
    }

    private object TeaRedGreenLightIMMHelperHolder {
        val holder = TeaRedGreenLightIMMHelper()
    }

    var redGreenLightListener: RedGreenLightListener? = null

    var messageListener: ContextMessage.IMessageListener = object : ContextMessage.IMessageListener {
        override fun onMessage(action: String?, obj: Any?) {
            if ("ACTION_TEA_RED_GREEN_LIGHT" == action) {
                // The payload must be a non-null Boolean, or the cast throws.
                val isOn = obj as Boolean
                redGreenLightListener?.lightSwitch(isOn = isOn)
            } else if ("action_open_tool_or_not" == action) {
                val open = obj as Boolean
                // An open tool hides the lights, and the change is broadcast with the manager's
                // current time.
                redGreenLightListener?.lightVisible(!open)
                sendLightStatusMsgToAll(RedGreenLightStatusBean(false, open, TeaRedGreenLightManager.getInstance().redGreenTime))
            } else if ("action_stu_red_green_light_status" == action) {
                // A payload that fails to parse shows a toast and stops before the listener runs.
                val redGreenLightStatusBean = GsonUtil.fromJson(StuRedGreenLightStatusBean::class.java, obj as String)
                if (redGreenLightStatusBean == null) {
                    ToastUtils.showShort("数据错误")
                    return
                }
                redGreenLightListener?.stuLightStatus(redGreenLightStatusBean.stuId, redGreenLightStatusBean.status)
            } else if (action == "action_stu_red_green_light_time") {
                // The payload's string form must be an integer student id, or toInt throws
                // NumberFormatException.
                val stuId = obj.toString().toInt()
                // Sends only to the asking student, with the negated redGreenVisible in the same
                // field that the open-tool broadcast fills with open.
                sendLightStatusMsgToSingle(RedGreenLightStatusBean(false, !TeaRedGreenLightManager.getInstance().redGreenVisible, TeaRedGreenLightManager.getInstance().redGreenTime), stuId)
            } else if ("USER_TRAFFIC_LIGHTS_STATE_CHANGE" == action) {
                HLog.d(TAG, "收到答题器红绿灯消息: " + obj)
                val answerSdkRedGreenBean = GsonUtil.fromJson(AnswerSdkRedGreenStatusBean::class.java, obj as String)
                if (answerSdkRedGreenBean == null) {
                    ToastUtils.showShort("答题器红绿灯数据解析错误")
                    return
                }

                val stuRedGreenBean = StuRedGreenLightStatusBean(answerSdkRedGreenBean.userId, answerSdkRedGreenBean.status)
                // Re-serialises the data and calls back into this listener, so parsing and the
                // listener call follow the student status path.
                onMessage("action_stu_red_green_light_status", GsonUtil.toJsonStr(stuRedGreenBean))
            }
        }
    }

    /**
     * Must run before any messages arrive, since only this registers messageListener with
     * ContextMessage.
     */
    fun init(redGreenLightListener: RedGreenLightListener) {
        this.redGreenLightListener = redGreenLightListener
        ContextMessage.addMessageListener(messageListener)
    }

    /**
     * 老师向所有端发送消息
     */
    fun sendLightStatusMsgToAll(lightStatusBean: RedGreenLightStatusBean) {
        // Both send methods build the same type-628 message and differ only in who receives it.
        val msg = SocketMessage()
        msg.dataBean = lightStatusBean
        msg.messageType = 628
        msg.setMessageCreateByWwz()
        StartServiceHelper.getInstance().sendMsgTeacherToAll(msg)
    }

    /**
     * 老师向单个学生端发送消息
     */
    fun sendLightStatusMsgToSingle(lightStatusBean: RedGreenLightStatusBean, stuId: Int) {
        val msg = SocketMessage()
        msg.dataBean = lightStatusBean
        msg.messageType = 628
        msg.setMessageCreateByWwz()
        StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(msg, stuId)
    }

    /**
     * Unregisters only; redGreenLightListener keeps its last value until init() replaces it.
     */
    fun clear() {
        ContextMessage.removeMessageListener(messageListener)
    }

    interface RedGreenLightListener {
        fun lightSwitch(isOn: Boolean) //进入老师红绿灯
        fun lightVisible(isVisible: Boolean) //可见性
        fun stuLightStatus(stuId: Long, status: Int) //学生红绿灯状态
    }
}
