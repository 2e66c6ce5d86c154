/*
 * Connects in-app messages to the student light screen. init stores a single RedGreenLightListener
 * and registers messageListener with ContextMessage. From then on, the switch action is passed on
 * as a Boolean, and the status action is parsed from JSON into a RedGreenLightStatusBean. Both
 * actions are dropped when the client is a simple app. clear unregisters the listener, while
 * sendLightStatusMsgToTea sends in the other direction, over the socket to the teacher.
 */
package com.xh.red_green_light.stu.manager

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.common.util.GsonUtil
import com.xh.red_green_light.common.bean.RedGreenLightStatusBean
import com.xh.ws.socketrelation.bean.SocketMessage

/**
 * @Description 学生红绿灯IMM帮助类
 */
class StuRedGreenLightIMMHelper {

    companion object {
        /**
         * One shared instance, created through the holder object when the companion is
         * initialised; every getInstance call returns this same object.
         */
        private val instance = StuRedGreenLightIMMHelperHolder.holder

        fun getInstance(): StuRedGreenLightIMMHelper {
            return instance
        }
    }

    private object StuRedGreenLightIMMHelperHolder {
        val holder = StuRedGreenLightIMMHelper()
    }

    /**
     * Replaced on each init call; clear does not reset it to null.
     */
    var redGreenLightListener : RedGreenLightListener? = null
    fun init(redGreenLightListener: RedGreenLightListener) {
        this.redGreenLightListener = redGreenLightListener
        ContextMessage.addMessageListener(messageListener)
    }

    fun clear(){
        ContextMessage.removeMessageListener(messageListener)
    }

    var messageListener: ContextMessage.IMessageListener = object : ContextMessage.IMessageListener {
        override fun onMessage(action: String?, obj: Any?) {
            if ("ACTION_STU_RED_GREEN_LIGHT" == action) {
                // Simple-app clients ignore the switch completely, so nothing is shown or removed.
                if (RoleJudgmentHelper.getInstance().isSimpleApp) {
                    return
                }
                // The payload must be a Boolean: true leads StuRedGreenLightManager to show the
                // light, and false leads it to remove it.
                redGreenLightListener?.lightSwitch(obj as Boolean)
            } else if ("action_tea_red_green_light_status" == action) {
                val json = obj as String
                // The log call comes before the role check, so simple-app clients still record the
                // raw JSON.
                HLog.d("StuRedGreenLightIMMHelper", json)
                if (RoleJudgmentHelper.getInstance().isSimpleApp) {
                    return
                }
                // For example, JSON with isClear false, isHide false and time 30 becomes a bean
                // that the manager turns into reShow(30).
                val bean: RedGreenLightStatusBean = GsonUtil.fromJson(RedGreenLightStatusBean::class.java, json)
                redGreenLightListener?.onStatusChanged(bean)
            }
        }
    }


    interface RedGreenLightListener{
        fun lightSwitch(isOn:Boolean)
        fun onStatusChanged(redGreenLightStatusBean: RedGreenLightStatusBean)
    }

    /**
     * 发送学生ID到老师端
     */
    fun sendLightStatusMsgToTea(){
        // Message type 629 carries only the student ID as text, sent to the teacher ID taken from
        // the classroom config.
        val socketMessage = SocketMessage()
        socketMessage.messageType = 629
        socketMessage.setMessageCreateByWwz()
        socketMessage.setData(StudentClassRoomConfig.getInstance().getStudentId().toString())
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage,
                StudentClassRoomConfig.getInstance().getTeacherId())
    }
}
