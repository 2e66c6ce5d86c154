/*
 * Keeps one process-wide registry of listeners and broadcasts the "open blackboard" event to them.
 * getInstance creates the instance lazily with double-checked locking.
 * addSignOpenBlackboardListener creates the list on first use and skips nulls and duplicates.
 * doSignOpenBlackboard calls every registered listener in insertion order. clearListenerList drops
 * the whole list, so a later add starts from an empty one.
 */
package com.xh.sign.tea.helper;

import java.util.ArrayList;
import java.util.List;

public class OnSignOpenBlackboardHelper {
    /**
     * volatile stops another thread from seeing a reference to a partly constructed instance
     * during double-checked locking.
     */
    private static volatile OnSignOpenBlackboardHelper instance;
    /**
     * Stays null until the first add and becomes null again after clearListenerList, so every
     * method checks it first.
     */
    private List<OnSignOpenBlackBoardListener> onSignOpenBlackBoardListenerList;

    public static OnSignOpenBlackboardHelper getInstance() {
        if (instance == null) {
            synchronized (OnSignOpenBlackboardHelper.class) {
                // A second check under the lock is needed because two threads can both pass the
                // outer check before either creates the instance.
                if (instance == null) {
                    instance = new OnSignOpenBlackboardHelper();
                }
            }
        }
        return instance;
    }

    private OnSignOpenBlackboardHelper() {

    }

    /**
     * 执行响应处理
     */
    public void doSignOpenBlackboard() {
        // A call with no listeners, or one after clearListenerList, does nothing.
        if(onSignOpenBlackBoardListenerList!=null){
            // 遍历副本，回调中增删监听不影响本次分发
            List<OnSignOpenBlackBoardListener> listenerList=new ArrayList<>(onSignOpenBlackBoardListenerList);
            for(OnSignOpenBlackBoardListener listener:listenerList){
                listener.onOpenBlackBoard();
            }
        }
    }

    /**
     * 添加监听
     *
     * @param onSignOpenBlackBoardListener 监听
     */
    public void addSignOpenBlackboardListener(OnSignOpenBlackBoardListener onSignOpenBlackBoardListener) {
        if (onSignOpenBlackBoardListenerList == null) {
            onSignOpenBlackBoardListenerList = new ArrayList<>();
        }
        // contains compares with equals, so registering the same listener twice still gives it
        // only one callback per dispatch.
        if (onSignOpenBlackBoardListener != null && !onSignOpenBlackBoardListenerList.contains(onSignOpenBlackBoardListener)) {
            onSignOpenBlackBoardListenerList.add(onSignOpenBlackBoardListener);
        }
    }

    /**
     * 删除监听
     *
     * @param onSignOpenBlackBoardListener 监听
     */
    public void removeSignBlackboardListener(OnSignOpenBlackBoardListener onSignOpenBlackBoardListener) {
        if (onSignOpenBlackBoardListenerList != null && onSignOpenBlackBoardListener != null) {
            // Removing a listener that was never added leaves the list unchanged.
            onSignOpenBlackBoardListenerList.remove(onSignOpenBlackBoardListener);
        }
    }

    /**
     * 清空监听集合
     */
    public void clearListenerList() {
        onSignOpenBlackBoardListenerList=null;
    }

    /**
     * 签到使用黑板监听
     */
    public interface OnSignOpenBlackBoardListener {
        /**
         * 使用(打开)黑板
         */
        void onOpenBlackBoard();
    }


}
