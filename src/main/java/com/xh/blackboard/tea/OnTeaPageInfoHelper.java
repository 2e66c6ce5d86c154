/*
 * Fan-out hub that forwards teacher blackboard page events such as strokes, gestures, lock state,
 * tool settings, save and close to registered listeners. Listeners extend OnPageInfoListener and
 * override only the callbacks they need, since each has an empty default. Every dispatch method
 * copies the list and iterates the copy. That lets a listener add or remove listeners during a
 * callback without a ConcurrentModificationException, with the change taking effect from the next
 * dispatch. The list is created lazily on the first add; after clearListenerList, dispatches do
 * nothing until another add.
 */
package com.xh.blackboard.tea;

import com.xh.comm.bean.channel.Ma;
import com.xh.handwritingtool.bean.HandWritingToolMoreConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnTeaPageInfoHelper {

    /**
     * Null until the first addPageInfoListener and again after clearListenerList, which is why
     * every method checks for null.
     */
    private List<OnPageInfoListener> onPageInfoListenerList;

    /**
     * An abstract class with empty bodies, rather than an interface, lets subclasses override only
     * selected callbacks.
     */
    public static abstract class OnPageInfoListener {

        /**
         * 当前数据更新
         */
        public void notifyData() {
        }

        /**
         * 恢复全部笔迹
         */
        public void restoreTotalStrokes(String base64Content) {
        }

        /**
         * 恢复实时笔迹
         */
        public void restoreRealTimeStrokes(List<Ma> strokes){

        }

        /**
         * 几何面板更新
         */
        public void restoreGeometryStrokes(String content) {

        }

        /**
         * 清除
         */
        public void clearStokes() {

        }

        /**
         * 保存黑板
         *
         * @param runnable
         */
        public void checkToSave(Runnable runnable) {

        }

        /**
         * 关闭黑板
         */
        public void onClose() {

        }

        /**
         * 更新手势信息（缩放和偏移）
         */
        public void restoreGestureInfo(float scale, float transX, float transY) {

        }

        /**
         * 设置工具更多
         */
        public void toolConfigChanged(HandWritingToolMoreConfig toolMoreConfig) {

        }

        /**
         * 通知锁定状态
         *
         */
        public void setLock(boolean isLock) {

        }
    }

    /**
     * The same stroke list reference is passed to each listener in turn, so a listener that alters
     * it affects those called after it.
     */
    public void restoreRealTimeStrokes(List<Ma> stokesList) {
        if (onPageInfoListenerList != null) {
            // The snapshot copy keeps iteration stable if a callback registers or unregisters a
            // listener.
            List<OnPageInfoListener> list = new ArrayList<>(onPageInfoListenerList);
            Iterator<OnPageInfoListener> iterator = list.iterator();
            while (iterator.hasNext()) {
                OnPageInfoListener listener = iterator.next();
                listener.restoreRealTimeStrokes(stokesList);
            }
        }
    }

    public void restoreGeometryStrokes(String content) {
        if (onPageInfoListenerList != null) {
            List<OnPageInfoListener> list = new ArrayList<>(onPageInfoListenerList);
            Iterator<OnPageInfoListener> iterator = list.iterator();
            while (iterator.hasNext()) {
                OnPageInfoListener listener = iterator.next();
                listener.restoreGeometryStrokes(content);
            }
        }
    }

    public void clearStokes() {
        if (onPageInfoListenerList != null) {
            List<OnPageInfoListener> list = new ArrayList<>(onPageInfoListenerList);
            Iterator<OnPageInfoListener> iterator = list.iterator();
            while (iterator.hasNext()) {
                OnPageInfoListener listener = iterator.next();
                listener.clearStokes();
            }
        }
    }

    public void restoreTotalStrokes(String base64Content) {
        if (onPageInfoListenerList != null) {
            List<OnPageInfoListener> list = new ArrayList<>(onPageInfoListenerList);
            Iterator<OnPageInfoListener> iterator = list.iterator();
            while (iterator.hasNext()) {
                OnPageInfoListener listener = iterator.next();
                listener.restoreTotalStrokes(base64Content);
            }
        }
    }

    public void restoreGestureInfo(float scale, float transX, float transY) {
        if (onPageInfoListenerList != null) {
            List<OnPageInfoListener> list = new ArrayList<>(onPageInfoListenerList);
            Iterator<OnPageInfoListener> iterator = list.iterator();
            while (iterator.hasNext()) {
                OnPageInfoListener listener = iterator.next();
                listener.restoreGestureInfo(scale, transX, transY);
            }
        }
    }

    public void setLock(boolean isLock) {
        if (onPageInfoListenerList != null) {
            List<OnPageInfoListener> list = new ArrayList<>(onPageInfoListenerList);
            Iterator<OnPageInfoListener> iterator = list.iterator();
            while (iterator.hasNext()) {
                OnPageInfoListener listener = iterator.next();
                listener.setLock(isLock);
            }
        }
    }

    public void onClose() {
        if (onPageInfoListenerList != null) {
            List<OnPageInfoListener> list = new ArrayList<>(onPageInfoListenerList);
            Iterator<OnPageInfoListener> iterator = list.iterator();
            while (iterator.hasNext()) {
                OnPageInfoListener listener = iterator.next();
                listener.onClose();
            }
        }
    }

    /**
     * The same runnable goes to every listener and is never run here. With two listeners it may be
     * run twice; with none it never runs.
     */
    public void checkToSave(Runnable runnable) {
        if (onPageInfoListenerList != null) {
            List<OnPageInfoListener> list = new ArrayList<>(onPageInfoListenerList);
            Iterator<OnPageInfoListener> iterator = list.iterator();
            while (iterator.hasNext()) {
                OnPageInfoListener listener = iterator.next();
                listener.checkToSave(runnable);
            }
        }
    }

    public void notifyData() {
        if (onPageInfoListenerList != null) {
            List<OnPageInfoListener> list = new ArrayList<>(onPageInfoListenerList);
            Iterator<OnPageInfoListener> iterator = list.iterator();
            while (iterator.hasNext()) {
                OnPageInfoListener listener = iterator.next();
                listener.notifyData();
            }
        }
    }

    /**
     * Dispatches to toolConfigChanged, despite this method's different name.
     */
    public void setToolConfig(HandWritingToolMoreConfig toolMoreConfig) {
        if (onPageInfoListenerList != null) {
            List<OnPageInfoListener> list = new ArrayList<>(onPageInfoListenerList);
            Iterator<OnPageInfoListener> iterator = list.iterator();
            while (iterator.hasNext()) {
                OnPageInfoListener listener = iterator.next();
                listener.toolConfigChanged(toolMoreConfig);
            }
        }
    }

    /**
     * Null and duplicate listeners are ignored, with duplicates judged by equals. Listeners are
     * notified in the order they were added.
     */
    public void addPageInfoListener(OnPageInfoListener listener) {
        if (null == onPageInfoListenerList) {
            onPageInfoListenerList = new ArrayList<>();
        }
        if (null != listener && !onPageInfoListenerList.contains(listener)) {
            onPageInfoListenerList.add(listener);
        }
    }

    /**
     * Removing when the list is null, or when the listener was never added, does nothing.
     */
    public void removePageInfoListener(OnPageInfoListener listener) {
        if (null == onPageInfoListenerList) {
            return;
        }
        if (null != listener) {
            onPageInfoListenerList.remove(listener);
        }
    }

    /**
     * The whole list is dropped rather than emptied, so a dispatch already iterating its snapshot
     * still finishes.
     */
    public void clearListenerList() {
        onPageInfoListenerList = null;
    }
}
