/*
 * Shows a floating red/green light panel for a student and a running timer, and reports which
 * light the student picks. show() rebuilds the panel each time: remove() clears the old view, the
 * listener, pending ticks and the teacher offset, then init() inflates it and resetTimer() starts
 * the per-second refresh. A click goes through onSelect(), which keeps curType and the two
 * ImageViews' selected flags matched and notifies stuRedGreenLightClick. The timer shows the time
 * since the last reset plus teaTime, so reShow() and clearData() restart it from a given offset.
 */
package com.xh.red_green_light.stu.ui

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.business_module.classroomconfig.SuperRoleConfig
import com.xh.common.base.BaseActivity
import com.xh.common.clientrole.RoleJudgmentHelper
import com.xh.common.util.TimeUtil
import com.xh.common.util.Utils
import com.xh.red_green_light.R
import com.xh.red_green_light.common.bean.RedGreenLightDetailBean
import com.xuehai.provider.core.font.FontProvider
import com.xuehai.provider.core.font.FontType
import frame.utils.ViewUtil

class StuRedGreenLightLayout : View.OnClickListener {
    private val TAG = "StuRedGreenLightLayout"

    private var mContentView: View? = null
    private var ivGreen: ImageView? = null
    private var ivRed: ImageView? = null
    private var tvCountTimer: TextView? = null

    /**
     * Starts as UNSELECTED, and init() sets it again on each show.
     */
    private var curType = RedGreenLightDetailBean.UNSELECTED
    private var teaTime = 0L //老师带来的时间
    /**
     * Anchor for the elapsed-time display; resetTimer() moves it to the current time.
     */
    private var curTime = System.currentTimeMillis() //获取当前系统时间

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds this
     * object.
     */
    private val timerHandler = Handler()

    var stuRedGreenLightClick: IStuRedGreenLightClick? = null

    /**
     * remove() sets stuRedGreenLightClick to null, so a caller must assign the listener after
     * show() returns or no clicks reach it.
     */
    fun show(activity: BaseActivity<*, *>) {
        remove();
        init()
        val container = activity.contentView as ViewGroup
        // The panel is as wide as its content and as tall as the activity content view.
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        mContentView!!.layoutParams = layoutParams
        ViewUtil.addView(container, mContentView, ViewUtil.ViewLevel.HIGH)
        resetTimer()
    }

    /**
     * Green starts selected with curType GREEN_LIGHT; an assistant role starts with neither light
     * selected and UNSELECTED.
     */
    fun init() {
        val inflate = LayoutInflater.from(Utils.getContext()).inflate(R.layout.stu_red_green_light_layout, null)
        mContentView = inflate
        ivGreen = mContentView!!.findViewById(R.id.iv_green)
        ivRed = mContentView!!.findViewById(R.id.iv_red)
        ivGreen!!.setOnClickListener(this)
        ivRed!!.setOnClickListener(this)
        ivGreen?.isSelected = true
        ivRed?.isSelected = false
        tvCountTimer = mContentView!!.findViewById(R.id.tv_count_timer)
        tvCountTimer?.typeface = FontProvider.getTypeface(FontType.SERIF_BOLD)

        curType = RedGreenLightDetailBean.GREEN_LIGHT;

        if (RoleJudgmentHelper.getInstance().isAssistant) {
            ivGreen?.isSelected = false
            curType = RedGreenLightDetailBean.UNSELECTED
        }
    }

    fun remove() {
        ViewUtil.removeFromParent(mContentView)
        stuRedGreenLightClick = null
        timerHandler.removeCallbacksAndMessages(null)
        teaTime = 0
    }

    /**
     * Only hides the view; timeRefreshTask keeps posting itself while the panel is GONE.
     */
    fun hide() {
        mContentView?.visibility = View.GONE
    }

    /**
     * Sets the offset before resetTimer(), so the display restarts at time; for example, time =
     * 5000 shows 5000 at once.
     */
    fun reShow(time: Long) {
        mContentView?.visibility = View.VISIBLE
        teaTime = time
        resetTimer()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // When interaction is intercepted the click is still tracked, but no light changes and no
        // callback fires.
        if (SuperRoleConfig.isInterceptInteractive(false)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (id) {
            R.id.iv_green -> {
                onSelect(RedGreenLightDetailBean.GREEN_LIGHT)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            R.id.iv_red -> {
                onSelect(RedGreenLightDetailBean.RED_LIGHT)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            else -> {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
    }

    /**
     * Picking the current type again returns early, so the listener never sees a duplicate. Any
     * value other than green or red greys both lights.
     */
    fun onSelect(type: Int) {
        if (curType == type) {
            return
        }
        when (type) {
            RedGreenLightDetailBean.GREEN_LIGHT -> {
                //绿灯绿，红灯灰
                ivGreen!!.isSelected = true
                ivRed!!.isSelected = false

            }

            RedGreenLightDetailBean.RED_LIGHT -> {
                //绿灯灰，红灯红
                ivGreen!!.isSelected = false
                ivRed!!.isSelected = true
            }
            else -> {
                //都灰
                ivGreen!!.isSelected = false
                ivRed!!.isSelected = false
            }
        }
        curType = type
        stuRedGreenLightClick?.onClick(curType)
    }

    interface IStuRedGreenLightClick {
        fun onClick(type: Int)
    }

    /**
     * Removing the pending task before running it keeps exactly one tick chain alive, so repeated
     * resets don't speed up the refresh.
     */
    fun resetTimer() {
        curTime = System.currentTimeMillis()
        timerHandler.removeCallbacks(timeRefreshTask)
        timeRefreshTask.run()
    }


    private val timeRefreshTask: Runnable = object : Runnable {
        override fun run() {
            // Example: teaTime 5000 and 3000 ms since the last reset gives 8000, which is passed
            // to second2Time as an Int.
            val elapsedTime = System.currentTimeMillis() - curTime + teaTime
            tvCountTimer?.text = TimeUtil.second2Time(elapsedTime.toInt())
            // Reposts itself every second until remove() clears all of the handler's callbacks.
            timerHandler.postDelayed(this, 1000L)
        }
    }

    /**
     * onSelect fires the click listener with UNSELECTED unless that is already the current type;
     * the timer then restarts from zero.
     */
    fun clearData() {
        onSelect(RedGreenLightDetailBean.UNSELECTED)
        teaTime = 0
        resetTimer()
    }
}
