/*
 * Singleton entry point that opens and closes the blackboard, taking one of two paths depending on
 * whether a class is in session. init sets the status to closed, sets up the board config with the
 * classroom id, initialises the IM view model and BlackboardTeaManager, and registers a
 * class-state listener, so it should run before start or close. In class, start only sends a start
 * request, and realStartBoard opens the board screen and records the doing status; out of class,
 * start and close are passed on to BlackboardTeaManager. Status changes and page close requests go
 * to registered listeners through two helpers, and clearAll removes what init registered.
 */
package com.xh.blackboard.simple;

import android.content.Intent;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.OnBlackboardStatusHelper;
import com.xh.blackboard.simple.ui.SimpleBlackboardActivity;
import com.xh.blackboard.simple.viewmodel.SimpleBoardIMViewModel;
import com.xh.blackboard.simple.viewmodel.SimpleBoardSendViewModel;
import com.xh.blackboard.simple.viewmodel.SimpleBoardViewModel;
import com.xh.blackboard.simple.viewmodel.config.SimpleBlackboardConfig;
import com.xh.blackboard.tea.BlackboardTeaManager;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ContextMessage;
import com.xh.signtip.SignTipTeaManager;

import frame.utils.MLog;

/**
 * DESC : 操作黑板的入口
 */

public class BlackboardSimpleManager {

    private final static String TAG = "BlackboardSimpleManager";

    //关闭状态
    public final static int STATUS_CLOSE = 1;
    //打开状态
    public final static int STATUS_DOING = 2;
    //准备状态
    public final static int STATUS_PREPARE = 3;

    public static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile BlackboardSimpleManager instance;

    /**
     * Holds one of the STATUS_ constants. Only init and doBlackboardStatus write it, and close
     * reads it only on the in-class path.
     */
    private int status;

    /**
     * true:上课状态
     * false:非上课状态
     */
    private boolean isClassDoing;

    /**
     * Calls close only on the change from not-in-class to UP_CLASS. isClassDoing still holds the
     * value captured by the last start or realStartBoard, so close takes the out-of-class branch
     * and shuts a board that was opened outside class.
     */
    private UpClassStateHelper.OnUpClassStateListener mClassStatusListener = state -> {
        if (!isClassDoing && state == UpClassStateHelper.UpClassState.UP_CLASS) {
            /**
             * 只有之前并没有上课，且当前切换到上课状态，检测一下黑板是否需要关闭
             */
            MLog.d(PARENT_TAG, TAG, "mClassStatusListener: 之前为非上课状态，当前切换到上课状态，检测下是否需要关闭非上课下的黑板");
            close();
        }
    };

    private OnBlackboardStatusHelper mBlackboardStatusHelper = new OnBlackboardStatusHelper();

    private OnPageChangeHelper mPageChangeHelper = new OnPageChangeHelper();

    public static BlackboardSimpleManager getInstance() {

        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (BlackboardSimpleManager.class){
                if (instance == null) {
                    instance = new BlackboardSimpleManager();
                }
            }
        }

        return instance;
    }

    private BlackboardSimpleManager() {
    }

    public void init() {
        MLog.d(PARENT_TAG, TAG, "init: ");
        status = STATUS_CLOSE;

        // The config is keyed by the current classroom id, so the classroom config must already be
        // set when init runs.
        SimpleBlackboardConfig.init(ClassRoomConfig.getInstance().getClassRoomId());

        //黑板与im通信的入口
        SimpleBoardIMViewModel.getInstance().init();
        BlackboardTeaManager.getInstance().init();
        //监听上课状态的改变
        UpClassStateHelper.addUpStateChangeListener(mClassStatusListener);
    }


    /**
     * 启动黑板
     */
    public void start() {

        // Refreshed on every start so that a later close follows the same branch as this start.
        isClassDoing = SignTipTeaManager.getInstance().isClassDoing();
        SimpleBoardSendViewModel.getInstance().setInfo(isClassDoing, true);

        MLog.d(PARENT_TAG, TAG, "start: status: " + status + " isClassDoing: " + isClassDoing);

        if (isClassDoing) {
            SimpleBoardSendViewModel.getInstance().sendStartBoard();
        } else {
            BlackboardTeaManager.getInstance().start();
        }

    }


    /**
     * 处理关闭黑板
     */
    public void close() {
        MLog.d(PARENT_TAG, TAG, "close: isClassDoing: " + isClassDoing + " status: " + status);
        // In class, a normal close first records STATUS_CLOSE, which notifies status listeners,
        // and then asks the page listeners to close. If the status is already closed, a forced
        // close is sent to the pages instead.
        if (isClassDoing) {
            //上课状态下操作
            if (status != STATUS_CLOSE) {
                //记录状态
                doBlackboardStatus(STATUS_CLOSE);
                //通知界面关闭
                doClose(() -> SimpleBoardViewModel.getInstance().close());
            } else {
                //通知界面强制关闭
                doForceClose();
            }
        } else {
            BlackboardTeaManager.getInstance().close();
        }
    }

    /**
     * 返回当前状态
     */
    public int getStatus() {
        MLog.d(PARENT_TAG, TAG, "getStatus: ");
        return status;
    }

    /**
     * 清空所有状态
     */
    public void clearAll() {
        MLog.d(PARENT_TAG, TAG, "clearAll: ");
        // Only listeners and delegated state are cleared here. The status and isClassDoing fields
        // keep their values until init or the next start.
        BlackboardTeaManager.getInstance().clearAll();
        //清空注册的页面监听
        mPageChangeHelper.clearListenerList();
        SimpleBoardViewModel.getInstance().clearAll();
        //清空黑板状态监听
        mBlackboardStatusHelper.clearListenerList();
        //取消监听上课状态的改变
        UpClassStateHelper.removeUpStateChangeListener(mClassStatusListener);
    }

    public void realStartBoard() {
        MLog.d(PARENT_TAG, TAG, "realStartBoard: ");
        isClassDoing = SignTipTeaManager.getInstance().isClassDoing();
        SimpleBoardSendViewModel.getInstance().setInfo(isClassDoing, true);
        // Always passes true, so the screen receives IS_CLASS_DOING_TAG as true from this path
        // whatever the class state is.
        startBoardActivity(true);
        //更新黑板状态
        doBlackboardStatus(BlackboardSimpleManager.STATUS_DOING);
    }

    /**
     * 启动黑板界面
     */
    private void startBoardActivity(boolean isSync) {
        MLog.d(PARENT_TAG, TAG, "startBoardActivity: isSync: " + isSync);
        // Uses the app's current foreground activity as the launch context.
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        Intent intent = new Intent(activity, SimpleBlackboardActivity.class);
        intent.putExtra("IS_CLASS_DOING_TAG", isSync);
        activity.startActivity(intent);

        // After the screen is launched, a broadcast goes out with the "action_new_syn_task" action
        // and an empty payload.
        ContextMessage.sendMsg("action_new_syn_task", "");
    }

    /**
     * 通知黑板状态更新
     * 更新同步状态
     */
    public void doBlackboardStatus(int status) {
        // The field is set before listeners are notified, so any listener that calls getStatus
        // reads the new value.
        this.status = status;
        mBlackboardStatusHelper.doBlackboardStatus(status);
    }

    /**
     * 添加更新黑板状态监听
     */
    public void addBlackboardStatusListener(OnBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mBlackboardStatusHelper.addBlackboardStatusListener(listener);
    }

    /**
     * 移除更新黑板状态监听
     */
    public void removeBlackboardStatusListener(OnBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mBlackboardStatusHelper.removeBlackboardStatusListener(listener);
    }

    /**
     * 通知界面关闭黑板
     */
    public void doClose(Runnable runnable) {
        // The runnable is passed to the page helper with the close request. For example, close
        // uses it to close SimpleBoardViewModel.
        mPageChangeHelper.doClose(runnable);
    }

    /**
     * 通知界面强制关闭
     */
    public void doForceClose() {
        mPageChangeHelper.doForceClose();
    }

    /**
     * 添加页面状态监听
     */
    public void addPageChangeListener(OnPageChangeHelper.OnPageChangeListener listener) {
        mPageChangeHelper.addPageChangeListener(listener);
    }

    /**
     * 移除页面状态监听
     */
    public void removePageChangeListener(OnPageChangeHelper.OnPageChangeListener listener) {
        mPageChangeHelper.removePageChangeListener(listener);
    }
}
