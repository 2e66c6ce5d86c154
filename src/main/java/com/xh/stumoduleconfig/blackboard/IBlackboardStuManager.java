/*
 * Student-side facade over BlackboardStuManager that starts, closes and queries the whiteboard and
 * relays its status changes to outside listeners. init initialises the underlying manager and
 * registers one internal listener, whose status values are forwarded through an
 * OnIBlackboardStatusHelper. clearAll undoes this by dropping the outside listeners,
 * unregistering, and clearing the underlying manager.
 */
package com.xh.stumoduleconfig.blackboard;

import com.xh.blackboard.common.OnBlackboardStatusHelper;
import com.xh.blackboard.stu.BlackboardStuManager;
import com.xh.moduleconfig.blackboard.OnIBlackboardStatusHelper;

/*****************************************
 *  Description: 学生端对外暴漏接口，可对白板参数进行设置、加载。
 *******************************************/
public class IBlackboardStuManager {

    /**
     * Marked volatile so the double-checked locking in getInstance cannot publish a partly
     * constructed instance to another thread.
     */
    private volatile static IBlackboardStuManager instance;

    private IBlackboardStuManager() {

    }

    public static IBlackboardStuManager getInstance() {
        if (instance == null) {
            synchronized (IBlackboardStuManager.class) {
                if (instance == null) {
                    instance = new IBlackboardStuManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化配置白板
     */
    public void init() {
        BlackboardStuManager.getInstance().init();
        BlackboardStuManager.getInstance().addBlackboardStatusListener(mBlackboardStatusListener);
    }

    /**
     * 加载白板
     */
    public void startBlackboard() {
        BlackboardStuManager.getInstance().startBlackboard();
    }

    /**
     * 关闭白板
     */
    public void close() {
        BlackboardStuManager.getInstance().close();
    }

    /**
     * Returns a fixed activity class simple name, without consulting the blackboard state.
     */
    public String getSyncActivitySimpleName() {
        return "StuBlackboardSyncActivity";
    }

    public int getStatus() {
        return BlackboardStuManager.getInstance().getStatus();
    }

    /**
     * 清除所有白板配置参数
     */
    public void clearAll() {
        // After this, listeners added through addBlackboardStatusListener must be added again, and
        // init called again, before any status is relayed.
        mIBlackboardStatusHelper.clearListenerList();
        BlackboardStuManager.getInstance().removeBlackboardStatusListener(mBlackboardStatusListener);
        BlackboardStuManager.getInstance().clearAll();
    }


    public static final int STATUS_CLOSE = 1; //关闭状态
    public static final int STATUS_DOING = 2; //开启状态

    /**
     * Instance fields are set at construction, so this helper and the listener below exist before
     * init uses them, even though they are declared later.
     */
    private OnIBlackboardStatusHelper mIBlackboardStatusHelper = new OnIBlackboardStatusHelper();
    private OnBlackboardStatusHelper.OnBlackboardStatusListener mBlackboardStatusListener = (status) -> {
        doBlackboardStatus(status);
    };

    /**
     * Public, so a status can also be pushed to outside listeners directly, without going through
     * BlackboardStuManager.
     */
    public void doBlackboardStatus(int status) {
        mIBlackboardStatusHelper.doBlackboardStatus(status);
    }

    public void addBlackboardStatusListener(OnIBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mIBlackboardStatusHelper.addBlackboardStatusListener(listener);
    }

    public void removeBlackboardStatusListener(OnIBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mIBlackboardStatusHelper.removeBlackboardStatusListener(listener);
    }

}
