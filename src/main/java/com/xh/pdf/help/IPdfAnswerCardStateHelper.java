/*
 * Runs one shared instance that passes answer-card events on to registered listeners. Each
 * dispatch method copies the listener list before looping, so a listener that adds or removes
 * listeners during its callback does not break the iteration. The same listener is registered only
 * once and null is ignored. clearAll drops the list, and the next add creates it again. Only
 * instance creation is locked; the listener list itself is used without synchronization.
 */
package com.xh.pdf.help;

import java.util.ArrayList;
import java.util.List;

public class IPdfAnswerCardStateHelper {
    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to an instance that is not fully built.
     */
    private static volatile IPdfAnswerCardStateHelper instance;
    /**
     * This list is null until the first add and again after clearAll, which is why every
     * dispatcher checks it for null first.
     */
    private List<OnAnswerCardStateListener> onAnswerCardStateListeners;

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the outer check from each creating an instance.
     */
    public static IPdfAnswerCardStateHelper getInstance() {
        if (instance == null) {
            synchronized (IPdfAnswerCardStateHelper.class) {
                if (instance == null) {
                    instance = new IPdfAnswerCardStateHelper();
                }
            }
        }
        return instance;
    }

    private IPdfAnswerCardStateHelper() {
    }

    public void doAnswerCardStatusChange(AnswerStateBean bean) {

        if (onAnswerCardStateListeners != null) {
            // The copy is the snapshot that is iterated, so listeners removed during the loop
            // still receive this event and listeners added during it do not.
            List<OnAnswerCardStateListener> listenersList = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener listener : listenersList) {
                listener.onStateCallBackSuccess(bean);
            }
        }
    }

    public void doAnswerCardStatusFailed(String answerCardId, int resultCode, String message) {
        if (onAnswerCardStateListeners != null) {
            List<OnAnswerCardStateListener> listenersList = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener listener : listenersList) {
                listener.onStateCallBackFailed(answerCardId, resultCode, message);
            }
        }
    }

    public void doAnswerCardShowChange(boolean isShow) {
        if (onAnswerCardStateListeners != null) {
            List<OnAnswerCardStateListener> listenersList = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener listener : listenersList) {
                listener.onShowStateChange(isShow);
            }
        }
    }

    public void doSaveOrEditSuccess(boolean isSuccess) {
        if (onAnswerCardStateListeners != null) {
            List<OnAnswerCardStateListener> listenersList = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener listener : listenersList) {
                listener.onSaveOrEditSuccess(isSuccess);
            }
        }
    }

    public void doLeftViewStateChange(boolean isVisible) {
        if (onAnswerCardStateListeners != null) {
            List<OnAnswerCardStateListener> listenersList = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener listener : listenersList) {
                listener.onLeftViewStateChange(isVisible);
            }
        }
    }

    public void doStuSubmitSuccess(AnswerStateBean stateBean) {
        if (onAnswerCardStateListeners != null) {
            List<OnAnswerCardStateListener> listenersList = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener listener : listenersList) {
                listener.onStuSubmitSuccess(stateBean);
            }
        }
    }

    public void addAnswerCardStatusListener(OnAnswerCardStateListener listener) {
        // The list is created lazily here. contains uses equals, so adding the same listener twice
        // leaves a single entry.
        if (onAnswerCardStateListeners == null) onAnswerCardStateListeners = new ArrayList<>();
        if (listener != null && !onAnswerCardStateListeners.contains(listener)) {
            onAnswerCardStateListeners.add(listener);
        }
    }

    public void removeAnswerCardStatusListener(OnAnswerCardStateListener listener) {
        if (onAnswerCardStateListeners != null && listener != null) {
            // Removing a listener that was never added does nothing.
            onAnswerCardStateListeners.remove(listener);
        }
    }

    public void clearAll() {
        if (onAnswerCardStateListeners != null) {
            onAnswerCardStateListeners.clear();
            // The field is set to null after clearing, so dispatchers skip all work until a
            // listener is added again.
            onAnswerCardStateListeners = null;
        }
    }


    public enum TeaState {
        NONE,// 默认
        HAVE// 已有练习册
    }

    public enum StuState {
        NONE,// 默认
        HAVE_COMMIT_END,// 已经提交和结束
        NOT_COMMIT // 未提交
    }

    /**
     * Plain data carrier whose public fields can also be read and written directly, bypassing the
     * accessors.
     */
    public static class AnswerStateBean {

        //练习册答题卡taskId
        public String taskId;
        //练习册老师状态
        public TeaState teaState;

        //练习册学生状态
        public StuState stuState;

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public TeaState getTeaState() {
            return teaState;
        }

        public void setTeaState(TeaState teaState) {
            this.teaState = teaState;
        }

        public StuState getStuState() {
            return stuState;
        }

        public void setStuState(StuState stuState) {
            this.stuState = stuState;
        }

        //没有练习册用该字段有作用
        public String answerCardId;
        public String getAnswerCardId() {
            return answerCardId;
        }

        public void setAnswerCardId(String answerCardId) {
            this.answerCardId = answerCardId;
        }
    }

    public interface OnAnswerCardStateListener {
        void onStateCallBackSuccess(AnswerStateBean bean);

        void onStateCallBackFailed(String answerCardId, int resultCode, String message);

        /**
         * The default methods do nothing, so a listener only has to implement the two success and
         * failure callbacks.
         */
        default void onShowStateChange(boolean isShow) {

        }

        default void onSaveOrEditSuccess(boolean isSuccess) {

        }

        default void onLeftViewStateChange(boolean isVisible) {

        }

        default void onStuSubmitSuccess(AnswerStateBean bean) {

        }

        default void onScoreRefresh(float score){

        }
    }

    /**
     * Sends a score refresh to every listener using the same snapshot loop; listeners that keep
     * the default method ignore it.
     */
    public void onScoreRefresh(float score) {
        if (onAnswerCardStateListeners != null) {
            List<OnAnswerCardStateListener> listenersList = new ArrayList<>(onAnswerCardStateListeners);
            for (OnAnswerCardStateListener listener : listenersList) {
                listener.onScoreRefresh(score);
            }
        }
    }
}
