package com.xh.common.base

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.listener.Interpolator
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.StatusBarHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.xhcore.common.base.XhBasePresenter

/**
 * Base of the screens: sets the layout, builds and attaches the presenter, then initView. While
 * alive it is on the screen stack, receives ContextMessage messages in onMsgEvent and hears of
 * connectivity changes in netWorkChange.
 */
abstract class BaseActivity<V, P : XhBasePresenter<V>> : AppCompatActivity() {

    fun interface OnConfigurationChangedListener {
        fun onConfigurationChanged(activity: BaseActivity<*, *>, newConfig: Configuration)
    }

    fun interface OnActivityFocusListener {
        fun onWindowFocusChanged(activity: BaseActivity<*, *>, hasFocus: Boolean)
    }

    @JvmField
    protected var presenter: P? = null

    @JvmField
    protected var mStatusBarHelper: StatusBarHelper? = null

    /** Between onResume and onPause. */
    @JvmField
    protected var isResume = false

    /** Set by a screen that is about to reload itself, so its teardown keeps shared state. */
    @JvmField
    protected var isReload = false

    /** Whether the network was connected when last heard of. */
    @JvmField
    protected var netWorkStatus = true

    private val backInterpolators = ArrayList<Interpolator>()
    private val configurationChangedListeners = ArrayList<OnConfigurationChangedListener>()
    private val focusListeners = ArrayList<OnActivityFocusListener>()
    private val lifeListeners = ArrayList<OnActivityLifeListener>()
    private val messageListener = ContextMessage.IMessageListener { action, obj -> onMsgEvent(action, obj) }
    private val netWorkReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val type = NetWorkCheckHelper.getInstance().netWorkType
            // -1 stands for no network.
            netWorkStatus = type != -1
            netWorkChange(netWorkStatus, type)
        }
    }

    abstract val layoutResId: Int

    abstract fun initPresenter(): P?

    protected abstract fun initView()

    /**
     * @param isConnected whether a network is connected now
     * @param netWorkType ConnectivityManager.TYPE_* of it, -1 when none
     */
    protected abstract fun netWorkChange(isConnected: Boolean, netWorkType: Int)

    /**
     * A ContextMessage message for this screen.
     */
    open fun onMsgEvent(action: String?, obj: Any?) {
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs first, before anything on this screen can use Utils.getContext.
        Utils.init(this)
        // Joins the stack before the layout and initView, so lookups from initView already find
        // this screen.
        AppManager.getAppManager().addActivity(this)
        mStatusBarHelper = StatusBarHelper(window, nativeStatusBarIsDark())
        // Set before setContentView so the layout is placed under the transparent status bar.
        if (isFullScreenWithStatusBar()) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(layoutResId)
        // The presenter is built and attached before initView, so initView can use it. The cast is
        // unchecked: a screen must implement V, or the presenter fails when it uses the view.
        presenter = initPresenter()
        presenter?.attach(this as V)
        initView()
        // Added after initView, so no message arrives before the views exist.
        ContextMessage.addMessageListener(messageListener)
        // The status is read now because registering for the sticky CONNECTIVITY_ACTION delivers
        // the current state at once. netWorkChange can therefore run soon after creation without
        // any real change.
        netWorkStatus = NetWorkCheckHelper.getInstance().netWorkType != -1
        registerReceiver(netWorkReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        notifyLife(OnActivityLifeListener.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        notifyLife(OnActivityLifeListener.ON_START)
    }

    override fun onRestart() {
        super.onRestart()
        notifyLife(OnActivityLifeListener.ON_RESTART)
    }

    override fun onResume() {
        super.onResume()
        isResume = true
        notifyLife(OnActivityLifeListener.ON_RESUME)
    }

    override fun onPause() {
        super.onPause()
        isResume = false
        notifyLife(OnActivityLifeListener.ON_PAUSE)
    }

    override fun onStop() {
        super.onStop()
        notifyLife(OnActivityLifeListener.ON_STOP)
    }

    override fun finish() {
        super.finish()
        // Reported only when finish is called, and after super.finish. A screen destroyed by the
        // system without finish never reports it.
        notifyLife(OnActivityLifeListener.ON_FINISH)
    }

    /**
     * Set once the screen is being destroyed, for work posted earlier that must not run after.
     */
    @JvmField
    protected var isDestroyAlready = false

    override fun onDestroy() {
        // Set first, so work that checks the flag stops before teardown begins.
        isDestroyAlready = true
        // Messages and the receiver are cut off before onMyDestroy, so none arrive during
        // teardown. The presenter is detached after onMyDestroy, so teardown can still use it.
        // super runs last.
        ContextMessage.removeMessageListener(messageListener)
        unregisterReceiver(netWorkReceiver)
        AppManager.getAppManager().removeActivity(this)
        onMyDestroy()
        presenter?.detach()
        notifyLife(OnActivityLifeListener.ON_DESTROY)
        super.onDestroy()
    }

    /**
     * Teardown of a screen, run from onDestroy.
     */
    protected open fun onMyDestroy() {
    }

    /**
     * Lets a screen take a key first; true means it handled it.
     */
    protected open fun onMyKeyDown(keyCode: Int, event: KeyEvent?): Boolean = false

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean =
        onMyKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)

    /**
     * Back is first offered to the interpolators, newest first; one answering true takes it.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Newest first, and any stops at the first interpolator that answers true.
        if (backInterpolators.asReversed().any { it.interpolator() }) {
            return
        }
        super.onBackPressed()
    }

    fun addBackInterpolator(interpolator: Interpolator) {
        backInterpolators.add(interpolator)
    }

    fun removeBackInterpolator(interpolator: Interpolator) {
        backInterpolators.remove(interpolator)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Iterates a copy so a listener may remove itself during the call.
        ArrayList(configurationChangedListeners).forEach { it.onConfigurationChanged(this, newConfig) }
    }

    fun addOnConfigurationChangedListener(listener: OnConfigurationChangedListener) {
        configurationChangedListeners.add(listener)
    }

    fun removeOnConfigurationChangedListener(listener: OnConfigurationChangedListener) {
        configurationChangedListeners.remove(listener)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        ArrayList(focusListeners).forEach { it.onWindowFocusChanged(this, hasFocus) }
    }

    fun addOnActivityFocusListener(listener: OnActivityFocusListener) {
        focusListeners.add(listener)
    }

    fun addActivityLifeListener(listener: OnActivityLifeListener) {
        lifeListeners.add(listener)
    }

    fun removeActivityLifeListener(listener: OnActivityLifeListener) {
        lifeListeners.remove(listener)
    }

    private fun notifyLife(event: Int) {
        // Iterates a copy so a listener may remove itself during the call.
        ArrayList(lifeListeners).forEach { it.onLifeCall(this, event) }
    }

    /**
     * The frame the layout sits in; views added to it lie over the screen.
     */
    val contentView: View
        get() = findViewById<View>(android.R.id.content)!!

    @Suppress("UNCHECKED_CAST")
    fun <T : View> generateFindViewById(id: Int): T = findViewById<View>(id) as T

    /**
     * True, with a toast, when the network was gone when last heard of.
     */
    fun getHasNoNetWorkStatus(): Boolean = NetWorkCheckHelper.getInstance().noNetWorkCheck(netWorkStatus)

    /**
     * Dark status bar icons for light screens.
     */
    open fun nativeStatusBarIsDark(): Boolean = true

    /**
     * Whether the layout reaches under a transparent status bar.
     */
    protected open fun isFullScreenWithStatusBar(): Boolean = false

    open fun showProgress() {
        CommonDialogHelper.getInstance().showProgress()
    }

    open fun hideProgress() {
        CommonDialogHelper.getInstance().hideProgress()
    }

    open fun showToast(msg: String?) {
        ToastUtils.showShort(msg)
    }

    open fun hideSoftKeyboard() {
        // With no focused view there is no window token, so nothing is hidden.
        val focus = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(focus.windowToken, 0)
    }

    companion object {
        /**
         * Starts [target] with [bundle] as its "bundle" extra.
         */
        @JvmStatic
        fun launcher(context: Context, target: Class<out Activity>, bundle: Bundle?) {
            val intent = Intent(context, target)
            if (bundle != null) {
                intent.putExtra("bundle", bundle)
            }
            // Needed when starting from a context that is not an Activity; Android rejects such a
            // start without FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
