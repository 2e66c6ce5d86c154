/*
 * Drives the student light overlay from updates delivered by StuRedGreenLightIMMHelper. init must
 * run first so that redGreenLightListener is registered. After that, lightSwitch shows or removes
 * the StuRedGreenLightLayout, and status updates either clear its data or show or hide it. The
 * layout is created once and then reused across shows. The student's choices go to the teacher as
 * type 627 socket messages, and clearStuRedGreenLight removes both the overlay and the message
 * subscription.
 */
package com.xh.red_green_light.stu.manager

import com.xh.business_module.classroomconfig.StudentClassRoomConfig
import com.xh.business_module.startservicehelper.StartServiceHelper
import com.xh.common.base.AppManager
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.red_green_light.common.bean.RedGreenLightDetailBean
import com.xh.red_green_light.common.bean.RedGreenLightStatusBean
import com.xh.red_green_light.common.bean.StuRedGreenLightStatusBean
import com.xh.red_green_light.stu.ui.StuRedGreenLightLayout
import com.xh.ws.socketrelation.bean.SocketMessage

/**
 * @Description 学生红绿灯管理类
 */
class StuRedGreenLightManager private constructor() {
    companion object {
        /**
         * Built by this getter on the first read; get() is synchronized, so two threads calling it
         * for the first time at once cannot build two managers.
         */
        private var instance: StuRedGreenLightManager? = null
            get() {
                if (field == null) {
                    field = StuRedGreenLightManager()
                }
                return field
            }

        @Synchronized
        fun get(): StuRedGreenLightManager {
            return instance!!
        }
    }

    /**
     * Null until the first switch-on and never set back to null here, so any status update that
     * arrives before the first show changes nothing.
     */
    var stuRedGreenLightLayout: StuRedGreenLightLayout? = null

    fun init() {
        StuRedGreenLightIMMHelper.getInstance().init(redGreenLightListener)
    }

    var redGreenLightListener: StuRedGreenLightIMMHelper.RedGreenLightListener = object : StuRedGreenLightIMMHelper.RedGreenLightListener {
        override fun lightSwitch(isOn: Boolean) {
            if (isOn) {
                showStuRedGreenLight()
            } else {
                stuRedGreenLightLayout?.remove()
            }
        }

        // isClear wins over isHide: a bean with isClear true and isHide false only clears the data
        // and shows nothing.
        override fun onStatusChanged(redGreenLightStatusBean: RedGreenLightStatusBean) {
            if(redGreenLightStatusBean.isClear){
                clearData()
            }else{
                showOrHide(redGreenLightStatusBean)
            }
        }
    }

    private fun showStuRedGreenLight() {
        if (stuRedGreenLightLayout == null) {
            stuRedGreenLightLayout = StuRedGreenLightLayout()
        }
        // The overlay attaches to whichever activity is in front at the moment the switch-on
        // message is handled.
        val activity: BaseActivity<*, *> = AppManager.getAppManager().currentActivity()
        stuRedGreenLightLayout!!.show(activity)
        // The click callback is set again after show on every switch-on; choices equal to
        // UNSELECTED are never sent.
        stuRedGreenLightLayout!!.stuRedGreenLightClick = object :
                StuRedGreenLightLayout.IStuRedGreenLightClick {
            override fun onClick(type: Int) {
                if (type != RedGreenLightDetailBean.UNSELECTED) {
                    HLog.d("xhhyj", "学生选中了${type}")
                    sendOnLineNotification(type)
                }
            }
        }
        // After the overlay is shown, the student ID is sent to the teacher as a type 629 message.
        StuRedGreenLightIMMHelper.getInstance().sendLightStatusMsgToTea()
    }

    /**
     * The payload is the student ID plus the chosen type, addressed through getSynTeaId, while the
     * type 629 message uses getTeacherId instead.
     */
    fun sendOnLineNotification(type: Int) {
        val bean = StuRedGreenLightStatusBean(StudentClassRoomConfig.getInstance().getStudentId(), type)
        val socketMessage = SocketMessage()
        socketMessage.setDataBean(bean)
        socketMessage.messageType = 627
        socketMessage.setMessageCreateByWwz()
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage,
                StudentClassRoomConfig.getInstance().getSynTeaId())
    }

    /**
     * Removes the overlay and unsubscribes from messages but keeps the layout reference; init must
     * run again before any messages are handled.
     */
    fun clearStuRedGreenLight() {
        stuRedGreenLightLayout?.remove()
        StuRedGreenLightIMMHelper.getInstance().clear()
    }

    /**
     * When isHide is false the layout reshows with the bean's time, so time 30 becomes reShow(30);
     * when it is true the layout hides, and with no layout yet neither happens.
     */
    fun showOrHide(redGreenLightStatusBean: RedGreenLightStatusBean){
        if(!redGreenLightStatusBean.isHide){
            stuRedGreenLightLayout?.reShow(redGreenLightStatusBean.time)
        }else{
            stuRedGreenLightLayout?.hide()
        }
    }

    /**
     * Passes the request on to the layout; nothing happens if no layout has been shown yet.
     */
    fun clearData(){
        stuRedGreenLightLayout?.clearData()
    }
}
