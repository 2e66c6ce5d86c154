/*
 * Shows a floating view of network speed and network state through a single shared instance. init
 * takes the top activity and lets a PageChangeHelper decide, through the page listener, when the
 * layout is shown or hidden. It then starts NetSpeedIntentService and registers a ContextMessage
 * listener that passes the speed and state the service posts on to the layout. The service reports
 * whether it is running through setExecuteTag, and a resumed activity restarts it only when that
 * flag is false. clearAll undoes init and depends on the activity saved there.
 */
package com.xh.business_module.wifipower;

import android.content.Intent;

import com.xh.business_module.wifipower.helper.SingTonBeanHelper;
import com.xh.business_module.wifipower.module.NetSpeedBean;
import com.xh.business_module.wifipower.module.NetStateBean;
import com.xh.business_module.wifipower.service.NetSpeedIntentService;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;

import frame.activity.PageChangeHelper;

/**
 * 控制展示wifi网速和电量信息的view manager
 */

public class WifiPowerManager {
    private static final String TAG = "WifiPowerManager";
    /**
     * volatile so the double-checked locking in getInstance cannot hand another thread a partly
     * constructed instance.
     */
    private static volatile WifiPowerManager instance;

    /**
     * 不需要的管理的class
     */
    private Class[] hideClass = new Class[0];
    /**
     * Created in init and released in clearAll, so it is null outside that span.
     */
    private PageChangeHelper mPageChangeHelper;
    private BaseActivity activity;
    /**
     * Kept so that clearAll can unregister the same lambda that initListener added.
     */
    private ContextMessage.IMessageListener messageListener;
    /**
     * 是否运行
     */
    private boolean executeTag;
    /**
     * Set in init and nulled first in clearAll; every use checks for null, so messages that arrive
     * after clearAll are ignored.
     */
    private WifPowerLayout mBtnLayout;

    /**
     * pageChangeListener
     */
    private PageChangeHelper.BasePageChangeListener mPageChangeListener = new PageChangeHelper.BasePageChangeListener() {
        // Routes the helper's show and hide callbacks into this manager's show and hide, which act
        // only on mBtnLayout.
        @Override
        public void showBtn(BaseActivity activity) {
            super.showBtn(activity);
            show(activity);
        }

        @Override
        public void hideBtn(boolean isDestroy) {
            super.hideBtn(isDestroy);
            hide();
        }

        // Compares classes by identity, so a subclass of a listed page is not hidden. With the
        // empty hideClass array no entry matches, and the button may show on every page.
        @Override
        public boolean isCanShow(Class topP) {
            boolean canShow = true;
            for (Class aPClass : hideClass) {
                if (aPClass == topP) {
                    canShow = false;
                    break;
                }
            }
            return canShow;
        }
    };

    public static String ACTION_NET_SPEED = "action_net_speed";
    public static String ACTION_NET_STATE_MODULE = "action_net_state_module";

    private WifiPowerManager() {
    }

    public static WifiPowerManager getInstance() {
        // The unsynchronized check skips the lock once the instance exists, and the second check
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (WifiPowerManager.class) {
                if (instance == null) {
                    instance = new WifiPowerManager();
                }
            }
        }
        return instance;
    }


    /**
     * 初始化可拖动的按钮
     */
    public void init() {
        // The top activity must be a non-null BaseActivity, or the cast or the getApplication call
        // throws.
        activity = (BaseActivity) ContextMessage.getTopActivity();
        mPageChangeHelper = new PageChangeHelper(activity.getApplication(), "电量和wifi");
        mPageChangeHelper.setPageChangeListener(mPageChangeListener);
        // The layout is created before showBtn, so a show callback during that call finds
        // mBtnLayout non-null.
        mBtnLayout = new WifPowerLayout();
        mPageChangeHelper.showBtn(activity);
        initService();
        initListener();
    }

    /**
     * 初始化注册服务的消息监听类
     */
    private void initListener() {
        // Messages are matched by action string. ACTION_NET_SPEED data must be a NetSpeedBean; for
        // the state action the data is ignored and the current state is read from
        // SingTonBeanHelper.
        ContextMessage.addMessageListener(messageListener = (action, data) -> {
            if (action.equals(ACTION_NET_SPEED)) {
                NetSpeedBean netSpeed = (NetSpeedBean) data;
                // For example, a bean holding 5 and "kb/s" gives the layout "5kb/s".
                String speed = netSpeed.getSpeed() + netSpeed.getSpeedUnit();
                if (mBtnLayout != null)
                    mBtnLayout.changeSpeed(speed);
            } else if (action.equals(ACTION_NET_STATE_MODULE)) {
                NetStateBean netState = SingTonBeanHelper.getInstance().getNetStateBean();
                if (mBtnLayout != null)
                    mBtnLayout.changeNetWorkState(netState);
            } else if (action.equals("activity_resumed")) {
                // executeTag is false before the service first runs and after its onDestroy, so a
                // resume at those times restarts sampling; while the service runs the flag is true
                // and no second start is issued.
                if (!executeTag)
                    initService();
            }
        });
    }

    /**
     * 初始化服务
     */
    private void initService() {
        // activity is null before init and after clearAll, so no service is started at those
        // times.
        if (activity == null)
            return;
        Intent intent = new Intent();
        intent.setAction(NetSpeedIntentService.NET_SPEED_ACTION);
        // Setting the package makes the intent explicit, which Android requires for starting
        // services.
        intent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().startService(intent);
    }

    /**
     * 清除activity和page
     */
    public void clearAll() {
        // The layout and helper are released even if init never ran; the early return below then
        // skips stopping the service and removing the listener, which exist only after init.
        mBtnLayout = null;
        if (mPageChangeHelper != null) {
            mPageChangeHelper.clearAll();
            mPageChangeHelper = null;
        }
        if (activity == null)
            return;
        Intent intent = new Intent();
        intent.setAction(NetSpeedIntentService.NET_SPEED_ACTION);
        intent.setPackage(Utils.getContext().getPackageName());
        Utils.getContext().stopService(intent);
        ContextMessage.removeMessageListener(messageListener);
        activity = null;
    }

    /**
     * 显示按钮，由page页面的回调触发
     */
    public void show(BaseActivity b) {
        HLog.d(TAG, "show: activity = " + b);
        if (mBtnLayout != null) {
            mBtnLayout.show(b);
        }
    }

    public void hide() {
        if (mBtnLayout != null) {
            mBtnLayout.hide();
        }
    }

    /**
     * Called by NetSpeedIntentService when handling starts and again in its onDestroy.
     */
    public void setExecuteTag(boolean executeTag) {
        this.executeTag = executeTag;
    }
}
