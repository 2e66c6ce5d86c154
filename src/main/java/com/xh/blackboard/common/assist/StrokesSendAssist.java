/*
 * Buffers touch input as Ma entries and hands them to an OnStrokesSendListener in batches.
 * obtainMotionAction filters and converts each MotionEvent, obtainMotionAction2 appends it and
 * decides whether to flush, and sendStrokesList drains the buffer through getLocalTempActionList
 * and records the flush time that spaces later flushes.
 */
package com.xh.blackboard.common.assist;

import android.util.Log;
import android.view.MotionEvent;

import com.xh.comm.bean.channel.Ma;
import com.xh.common.base.ScreenConfig;
import com.zhitongyunle.xh_handwriting.DrawType;
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper;

import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Vector;

public class StrokesSendAssist {

    public interface OnStrokesSendListener {
        void onResult(List<Ma> penPointBeanList);
    }


    private final static String TAG = "TeaStrokesSendAssist";

    /*笔迹打包间隔时长*/
    private static final int PERIOD_TIME = 110;


    private Vector<Ma> localTempActionList = new Vector<>();

    /*多指*/
    private boolean mIsMultiPointer;

    private OnStrokesSendListener mStrokesSendListener;

    private long sendMilliSeconds;

    public StrokesSendAssist(OnStrokesSendListener strokesSendListener) {
        this.mStrokesSendListener = strokesSendListener;
    }

    public void obtainMotionAction(MotionEvent motionEvent, boolean isRubber, int pointerType, int color, float strokeWidth, float scale) {
        // Only when ScreenConfig.isShowWxQrCode is true and the device is special are events with
        // two or more pointers dropped and flagged.
        if (ScreenConfig.isShowWxQrCode()) {
            if (HandWritingViewHelper.isSpecialDevice() && motionEvent.getPointerCount() >= 2) {
                mIsMultiPointer = true;
                return;
            }
        }

        // On the first event after such a drop the newest buffered entry is removed; if that event
        // is ACTION_UP or ACTION_CANCEL it is dropped too.
        if (mIsMultiPointer) {
            removeLastDownAction();
            mIsMultiPointer = false;

            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
                return;
        }

        if (isRubber) {
            obtainMotionAction2(motionEvent, 0, strokeWidth, true, DrawType.CURVE.getCode(), scale);
        } else if (pointerType < DrawType.TRIANGLE.getCode()) {
            obtainMotionAction2(motionEvent, color, strokeWidth, false, pointerType, scale);

        }
    }

    /**
     * 由于单指变多指，该次down事件无效，移除之前数据
     */
    private void removeLastDownAction() {
        if (localTempActionList.size() > 0) {
            removeLastDownAction(localTempActionList);
        }
    }

    /**
     * Walks to the end and removes the final element whatever its action, so only the newest entry
     * goes.
     */
    private void removeLastDownAction(Vector<Ma> vector) {
        ListIterator iterator = vector.listIterator();
        while (iterator.hasNext()) {
            iterator.next();
        }
        if (iterator.hasPrevious()) {
            iterator.remove();
        }
    }

    private void obtainMotionAction2(MotionEvent event, int color, float strokeWidth, boolean isRubber, int pointerType, float scale) {
        // Coordinates are divided by scale so they are independent of zoom. Pressure is rounded to
        // 5 decimals; for example 0.1234567 becomes 0.12346. String.format uses Locale.ROOT so
        // the decimal separator is always a dot for parseDouble.
        Ma penPointBean = new Ma(event.getAction(), color, strokeWidth, isRubber,
                event.getX() / scale, event.getY() / scale,
                Double.parseDouble(String.format(Locale.ROOT, "%.5f", event.getPressure())), pointerType);

        localTempActionList.add(penPointBean);
        long currentTime = System.currentTimeMillis();
        // Flushes on the very first event, on ACTION_UP or code 212, or once more than 110 ms
        // passed since the last flush; with a flush at 1000 ms, a MOVE at 1100 stays buffered and
        // one at 1111 triggers sending.
        if (sendMilliSeconds == 0L || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == 212 || currentTime - sendMilliSeconds > PERIOD_TIME) {
            sendStrokesList();
        }
    }

    public Vector<Ma> getLocalTempActionList() {
        // Copying then clearing gives the listener its own list while the buffer starts empty for
        // the next batch.
        Vector<Ma> actionList = new Vector(localTempActionList);
        localTempActionList.clear();
        return actionList;
    }

    void sendStrokesList() {
        Log.d(TAG, "sendStrokesList: ");
        long milliseconds = System.currentTimeMillis();
        List<Ma> actionList = getLocalTempActionList();
        if (actionList.size() != 0 && mStrokesSendListener != null) {
            mStrokesSendListener.onResult(actionList);
        }
        // Recorded even when nothing was sent, so an empty flush still restarts the 110 ms window.
        sendMilliSeconds = milliseconds;
    }

}
