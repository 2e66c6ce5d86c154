/*
 * Keeps the teacher-side light state (red, green or unselected) for every student on the class
 * roster and shows the counts on a wave controller added to the current activity. init must run
 * first: it builds the roster list, marks online students green and registers the listeners. After
 * that, TeaRedGreenLightIMMHelper callbacks drive show, hide, visibility and per-student updates,
 * and a sync callback can call show again. Each state change recounts the list and posts the
 * counts through Utils.sHandler. One shared instance is reached through getInstance, and clear
 * unregisters the sync listener and clears the helper.
 */
package com.xh.red_green_light.tea.manager

import android.view.View
import android.view.ViewGroup
import com.xh.business_module.customview.SynPermissionMenu
import com.xh.business_module.helper.PersonStatisticsHelper
import com.xh.business_module.utils.answerSdkService
import com.xh.commbean.ClassRoomStuListBean
import com.xh.common.base.AppManager
import com.xh.common.manager.RelationManager
import com.xh.common.util.Utils
import com.xh.communits.OnSyncStatusHelper
import com.xh.red_green_light.common.bean.RedGreenLightDetailBean
import com.xh.red_green_light.common.bean.RedGreenLightStatusBean
import com.xh.red_green_light.tea.ui.UnselectStudentPopWindow
import com.xh.red_green_light.tea.widget.RedGreenWaveController

class TeaRedGreenLightManager {
    var redGreenWaveController: RedGreenWaveController? = null

    /**
     * 全部学生及其红绿灯状态
     */
    var unselectedStudentList: ArrayList<RedGreenLightDetailBean>? = null
    /**
     * Set true only by show and false by hide and clear; lightVisible calls answerSdkService only
     * while this is true.
     */
    var isShow: Boolean = false
    /**
     * False until show has created a controller.
     */
    val redGreenVisible: Boolean
        get() = redGreenWaveController?.getVisible() ?: false

    /**
     * Zero until a controller exists; onTimeClick sends this value in the broadcast status bean.
     */
    val redGreenTime: Long
        get() = redGreenWaveController?.getDuration() ?: 0

    /**
     * Must run before show, stuLightStatus or the click handlers, because they dereference
     * unselectedStudentList with !! and would throw on null.
     */
    fun init() {
        TeaRedGreenLightIMMHelper.getInstance().init(redGreenLightListener)
        unselectedStudentList = ArrayList()
        RelationManager.getInstance().allStudentClassItems
        for (classItem in RelationManager.getInstance().allStudentClassItems) {
            unselectedStudentList!!.add(
                RedGreenLightDetailBean(
                    classItem.stuName,
                    classItem.stuUserId,
                    RedGreenLightDetailBean.UNSELECTED
                )
            )
        }
        // Each roster entry is checked against the whole online list, so 30 students with 20
        // online take 600 comparisons; entries with no match stay UNSELECTED.
        for (stuId in unselectedStudentList!!) {
            for (bean: ClassRoomStuListBean in PersonStatisticsHelper.getInstance().onlineList) {
                if (bean.stuUserId == stuId.stuId) {
                    stuId.status = RedGreenLightDetailBean.GREEN_LIGHT
                }
            }
        }
        OnSyncStatusHelper.getInstance().addSyncStatusListener(synStatusListener)
    }

    /**
     * UNSELECTED entries fall into neither list, so with 30 students, 5 red, 12 green and 13
     * unselected, the controller gets updateData(12, 5); the total comes separately from
     * setTotalCount.
     */
    private fun updateRedGreenWave() {
        val redList = ArrayList<RedGreenLightDetailBean>()
        val greenList = ArrayList<RedGreenLightDetailBean>()
        for (number in unselectedStudentList!!) {
            if (number.status == RedGreenLightDetailBean.RED_LIGHT) {
                redList.add(number)
            }
            if (number.status == RedGreenLightDetailBean.GREEN_LIGHT) {
                greenList.add(number)
            }
        }
        // The counts are taken from lists built before posting, so later status changes do not
        // alter this update.
        Utils.sHandler.post {
            redGreenWaveController?.updateData(
                greenList.size,
                redList.size
            )
        }
    }


    fun show() {
        isShow = true
        answerSdkService(Utils.getContext(), "START_TRAFFIC_LIGHTS", "")
        // Each call builds a new controller on the current activity's content view. The earlier
        // controller is removed first.
        redGreenWaveController?.removeFromParent()
        redGreenWaveController = RedGreenWaveController(AppManager.getAppManager().currentActivity().contentView as ViewGroup)
        redGreenWaveController?.setListener(object : RedGreenWaveController.ClickListener {
            // Resets every student to UNSELECTED, restarts the timer, zeroes both counts, then
            // broadcasts a status bean built from true, false and the current duration.
            override fun onTimeClick() {
                for (i in unselectedStudentList!!) {
                    i.status = RedGreenLightDetailBean.UNSELECTED
                }
                redGreenWaveController?.resetTimer()
                redGreenWaveController?.updateData(0, 0)
                TeaRedGreenLightIMMHelper.getInstance()
                    .sendLightStatusMsgToAll(RedGreenLightStatusBean(true, false, redGreenTime))
                answerSdkService(Utils.getContext(), "START_TRAFFIC_LIGHTS", "")
            }

            override fun onRedClick(v: View) {
                showUnselectedPop(v, RedGreenLightDetailBean.RED_LIGHT)
            }

            override fun onGreenClick(v: View) {
                showUnselectedPop(v, RedGreenLightDetailBean.GREEN_LIGHT)
            }

            override fun onRemainClick(v: View) {
                showUnselectedPop(v, RedGreenLightDetailBean.UNSELECTED)
            }
        })
        // The total is the full roster size, including unselected students.
        redGreenWaveController?.setTotalCount(unselectedStudentList!!.size)
        updateRedGreenWave()
    }

    /**
     * Only students whose status equals the tapped status are passed to the popup, so the
     * remaining button lists those still UNSELECTED.
     */
    private fun showUnselectedPop(v: View, status: Int) {
        val list = ArrayList<RedGreenLightDetailBean>()
        for (i in unselectedStudentList!!) {
            if (i.status == status) {
                list.add(i)
            }
        }
        UnselectStudentPopWindow().show(v, status, list)
    }

    /**
     * Only detaches the view; the controller reference and both listeners stay, and a later show
     * replaces the controller.
     */
    fun hide() {
        isShow = false
        answerSdkService(Utils.getContext(), "STOP_TRAFFIC_LIGHTS", "")
        redGreenWaveController?.removeFromParent()
    }


    /**
     * STOP_TRAFFIC_LIGHTS is sent only when permission 9 is on; the controller view is not removed
     * here.
     */
    fun clear() {
        isShow = false
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(synStatusListener)
        if (SynPermissionMenu.getInstance().getPermission(9).isOn) {
            answerSdkService(Utils.getContext(), "STOP_TRAFFIC_LIGHTS", "")
        }
        TeaRedGreenLightIMMHelper.getInstance().clear()
    }

    /**
     *   同步状态回调
     */
    var synStatusListener: OnSyncStatusHelper.OnSyncStatusListener = object : OnSyncStatusHelper.OnSyncStatusListener {
        // The isSync argument is ignored; the helper's isNotSync flag decides whether show runs,
        // which rebuilds the controller when permission 9 is on.
        override fun isSync(isSync: Boolean) {
            // 是否已同步
            if (!OnSyncStatusHelper.getInstance().isNotSync) {
                // 是否开启 教学活动
                if (SynPermissionMenu.getInstance().getPermission(9).isOn) {
                    show()
                }
            }
        }
    }

    var redGreenLightListener: TeaRedGreenLightIMMHelper.RedGreenLightListener =
        object : TeaRedGreenLightIMMHelper.RedGreenLightListener {
            override fun lightSwitch(isOn: Boolean) {
                if (isOn) {
                    show()
                } else {
                    hide()
                }
            }

            override fun lightVisible(isVisible: Boolean) {
                // The SDK call needs both isShow and permission 9, but the setVisible call below
                // runs either way.
                if (isShow && SynPermissionMenu.getInstance()
                        .getPermission(9).isOn
                ) {
                    answerSdkService(
                        Utils.getContext(),
                        if (isVisible) "START_TRAFFIC_LIGHTS" else "STOP_TRAFFIC_LIGHTS",
                        ""
                    )
                }
                redGreenWaveController?.setVisible(isVisible)
            }

            // Every entry with a matching stuId is updated; an unknown id changes nothing, but the
            // counts are still recomputed and posted.
            override fun stuLightStatus(stuId: Long, status: Int) {
                for (stu in unselectedStudentList!!) {
                    if (stu.stuId == stuId) {
                        stu.status = status
                    }
                }
                updateRedGreenWave()
            }

        }

    /**
     * The instance is created when getInstance first reads holder, and every later call returns
     * that same object.
     */
    private object TeaRedGreenLightManagerHolder {
        val holder = TeaRedGreenLightManager()
    }

    companion object {
        fun getInstance() = TeaRedGreenLightManagerHolder.holder
    }

}
