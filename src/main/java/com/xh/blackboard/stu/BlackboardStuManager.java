/*
 * Keeps the student's blackboard state as one process-wide instance and routes the teacher's board
 * messages to the open board screen. Either startBlackboard fills StuBoardViewModel with pages and
 * calls openPage. openPage marks the board as running, tells every registered status listener and
 * starts StuBlackboardSyncActivity. That activity registers itself as the page listener while it
 * is alive. Stroke, gesture and lock messages go through that listener and are dropped while no
 * screen is registered. init must run before use, and clearAll tears down both view models and
 * forgets all listeners.
 */
package com.xh.blackboard.stu;

import android.content.Intent;
import android.graphics.Bitmap;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.OnBlackboardStatusHelper;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.blackboard.stu.ui.StuBlackboardSyncActivity;
import com.xh.blackboard.stu.viewmodel.StuBoardIMViewModel;
import com.xh.blackboard.stu.viewmodel.StuBoardViewModel;
import com.xh.comm.bean.channel.Ma;
import com.xh.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

import frame.toast.UnifiedToast;
import frame.utils.MLog;

/**
 * description: 学生端黑板管理类. The teacher's board (13001) opens StuBlackboardSyncActivity,
 * which follows the teacher's pages, strokes and view until the teacher closes it (13002).
 */
public class BlackboardStuManager {
    private static final String TAG = "BlackboardStuManager";

    public static final int STATUS_CLOSE = 1;
    public static final int STATUS_DOING = 2;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance; the
     * second null check inside the lock stops two threads that both saw null from creating two.
     */
    private static volatile BlackboardStuManager instance;

    public static BlackboardStuManager getInstance() {
        if (instance == null) {
            synchronized (BlackboardStuManager.class) {
                if (instance == null) {
                    instance = new BlackboardStuManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set by doBlackboardStatus, which also tells the status listeners; init resets it to
     * STATUS_CLOSE without telling them.
     */
    private int status = STATUS_CLOSE;
    private final OnBlackboardStatusHelper mBlackboardStatusHelper = new OnBlackboardStatusHelper();
    /**
     * Null while no board screen is registered; each forwarding method below checks it and drops
     * the call in that case.
     */
    private OnStuPageListener mPageListener;
    private StuBlackboardCallback mBlackboardCallback;

    private BlackboardStuManager() {
    }

    /**
     * Must run before the teacher's messages arrive: it listens for them from here on.
     */
    public void init() {
        status = STATUS_CLOSE;
        StuBoardViewModel.getInstance().init();
        StuBoardIMViewModel.getInstance().init();
    }

    /**
     * The teacher opened the board on this page: it becomes the page shown, and the board screen
     * opens if it is not open yet.
     */
    public void startBlackboard(BlackboardStuBean blackboardBean) {
        MLog.d(BlackboardDataConfig.PARENT_TAG, TAG, "startBlackboard: " + blackboardBean);
        // A one-page list: the view model then holds only this page, and it is also the current
        // one.
        List<BlackboardStuBean> beans = new ArrayList<>();
        beans.add(blackboardBean);
        StuBoardViewModel.getInstance().setBlackboardStuBeanList(beans, blackboardBean);
        openPage();
    }

    /**
     * Opens the board with the classroom's pages from the server, e.g. when the student comes back
     * to a board that is running.
     */
    public void startBlackboard() {
        // On failure the message from the request is shown as a toast and the screen is not
        // opened.
        StuBoardViewModel.getInstance().requestToGetBoard((isSuccess, msg) -> {
            if (isSuccess) {
                openPage();
            } else {
                UnifiedToast.showMsg(msg);
            }
        });
    }

    private void openPage() {
        // Returns early only when the board is running and a screen is registered; status DOING
        // with no listener, for example after the screen went away, opens the screen again.
        if (status == STATUS_DOING && mPageListener != null) {
            return;
        }
        doBlackboardStatus(STATUS_DOING);
        Intent intent = new Intent(Utils.getContext(), StuBlackboardSyncActivity.class);
        // Android requires this flag to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getContext().startActivity(intent);
    }

    public void close() {
        MLog.d(BlackboardDataConfig.PARENT_TAG, TAG, "close: status: " + status);
        // Listeners hear CLOSE only when the status actually changes, so a second close does not
        // notify them again, while an open screen still gets onClose each time.
        if (status != STATUS_CLOSE) {
            doBlackboardStatus(STATUS_CLOSE);
        }
        if (mPageListener != null) {
            mPageListener.onClose();
        }
    }

    public int getStatus() {
        return status;
    }

    public void restoreRealTimeStrokes(List<Ma> strokes) {
        if (mPageListener != null) {
            mPageListener.restoreRealTimeStrokes(strokes);
        }
    }

    public void restoreGeometryStrokes(String strokes) {
        if (mPageListener != null) {
            mPageListener.restoreGeometryStrokes(strokes);
        }
    }

    public void restoreTotalStrokes(String strokes) {
        if (mPageListener != null) {
            mPageListener.restoreTotalStrokes(strokes);
        }
    }

    public void clearStokes() {
        if (mPageListener != null) {
            mPageListener.clearStokes();
        }
    }

    public void restoreGestureInfo(BlackboardStuBean blackboardBean) {
        if (mPageListener != null) {
            mPageListener.restoreGestureInfo(blackboardBean);
        }
    }

    public void setLock(BlackboardStuBean blackboardBean) {
        if (mPageListener != null) {
            mPageListener.setLock(blackboardBean);
        }
    }

    /** The board screen, while it is open. */
    public void setPageListener(OnStuPageListener pageListener) {
        this.mPageListener = pageListener;
    }

    public void setBlackboardCallback(StuBlackboardCallback blackboardCallback) {
        this.mBlackboardCallback = blackboardCallback;
    }

    public void clearAll() {
        // close runs first so the screen finishes and status listeners hear CLOSE before they are
        // removed below.
        close();
        StuBoardIMViewModel.getInstance().clearAll();
        StuBoardViewModel.getInstance().clearAll();
        mBlackboardStatusHelper.clearListenerList();
        mBlackboardCallback = null;
    }

    private void doBlackboardStatus(int status) {
        // The field is updated before notifying, so a listener that calls getStatus sees the new
        // value.
        this.status = status;
        mBlackboardStatusHelper.doBlackboardStatus(status);
    }

    public void addBlackboardStatusListener(OnBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mBlackboardStatusHelper.addBlackboardStatusListener(listener);
    }

    public void removeBlackboardStatusListener(OnBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mBlackboardStatusHelper.removeBlackboardStatusListener(listener);
    }

    public interface StuBlackboardCallback {
        void screenShot(Bitmap bitmap);
    }

    /** What the open board screen does with the teacher's messages. */
    public interface OnStuPageListener {
        void restoreRealTimeStrokes(List<Ma> strokes);

        void restoreGeometryStrokes(String strokes);

        void restoreTotalStrokes(String strokes);

        void clearStokes();

        void restoreGestureInfo(BlackboardStuBean blackboardBean);

        void setLock(BlackboardStuBean blackboardBean);

        void onClose();
    }
}
