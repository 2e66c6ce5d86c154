/*
 * Eagerly created singleton shared by sync screens: getInstance always returns the one instance
 * built when the class loads. Listeners live in a copy-on-write list, so iterating it while
 * listeners are added or removed does not throw. Screens write the call permission, sync type,
 * page position and page count into plain fields through setters.
 */
package com.xh.business_module.synchronous.manager;

import com.xh.common.widget.CheckStateImageView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 同步场景中的举手讲解状态：同步页面在此登记监听，讲解开始、结束、关闭同步时收到通知；
 * 同步页面告诉它当前能否点名（截图建任务时不能）、同步类型和页码。
 */
public class OnHandsUpStatusHelper {
    private static final OnHandsUpStatusHelper instance = new OnHandsUpStatusHelper();
    private final List<OnHandsUpStatusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts true, so calling is allowed until a screen sets it false.
     */
    private boolean callPermit = true;
    private int syncType;
    private int pagePosition;
    private int pageCount;
    private ViewHolder viewHolder;

    public static OnHandsUpStatusHelper getInstance() {
        return instance;
    }

    public void addHandsUpStatusListener(OnHandsUpStatusListener listener) {
        // Null and already-registered listeners are skipped, judged by equals, so adding the same
        // listener twice keeps one entry.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeHandsUpStatusListener(OnHandsUpStatusListener listener) {
        // Removing an unregistered or null listener does nothing.
        listeners.remove(listener);
    }

    public void setCallPermit(boolean callPermit) {
        this.callPermit = callPermit;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public void setPageChange(int position, int count) {
        this.pagePosition = position;
        this.pageCount = count;
    }

    /**
     * 讲解时浮在页面上的工具，没有讲解时为null
     */
    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    /**
     * Every callback has an empty body, so a subclass overrides only the events it needs;
     * onCloseSync has a second overload that takes a confirmation listener.
     */
    public abstract static class OnHandsUpStatusListener {
        /**
         * 老师开始让学生讲解
         */
        public void onStartExplain() {
        }

        public void onStuCloseExplain() {
        }

        public void onStopExplain() {
        }

        public void onCloseSync() {
        }

        /**
         * 老师端：讲解需要关闭同步，确认后回调listener
         */
        public void onCloseSync(SyncCloseConfirmListener listener) {
        }

        public void otherStudentExplainStart() {
        }
    }

    public interface SyncCloseConfirmListener {
        void onSyncCloseConfirmed(boolean confirmed);
    }

    /**
     * Keeps the stem button passed at construction, and the final field cannot be reassigned.
     */
    public static class ViewHolder {
        private final CheckStateImageView stemIv;

        public ViewHolder(CheckStateImageView stemIv) {
            this.stemIv = stemIv;
        }

        /**
         * 题干（材料）按钮
         */
        public CheckStateImageView getStemIv() {
            return stemIv;
        }
    }
}
