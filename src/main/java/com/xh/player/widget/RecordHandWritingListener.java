/*
 * Relays touch, geometry save/cancel and area save/cancel events from handwriting views to
 * receivers, with one list for each event interface. Registration skips this dispatcher itself and
 * any receiver already present by equals, so a receiver is called once per event and the
 * dispatcher never forwards to itself. The bound views are only stored and returned.
 * clearHandWritingView drops them and every receiver, and copyListenersFrom merges another
 * dispatcher's receivers through the same registration rules. Several change callbacks are empty
 * and ignore their events.
 */
package com.xh.player.widget;

import android.graphics.RectF;
import android.view.MotionEvent;

import com.xh.player.base.IHandWritingViewChangeListener;
import com.zhitongyunle.xh_handwriting.DrawType;
import com.zhitongyunle.xh_handwriting.HandWritingView;
import com.zhitongyunle.xh_handwriting.MotionEventCallback;
import com.zhitongyunle.xh_handwriting.ScrollHandWritingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans handwriting view events out to all registered callbacks and listeners.
 */
public class RecordHandWritingListener implements MotionEventCallback,
        ScrollHandWritingView.IGeometryViewListener, RecordPdfHandWritingView.IHandWritingViewChangeListener,
        HandWritingView.IGeometryViewListener, IHandWritingViewChangeListener,
        HandWritingView.IAreaActionListener {

    private static final String TAG = "HandWritingListener";

    /**
     * The two bound views are independent: binding one leaves the other as it was, and neither is
     * read during dispatch.
     */
    private RecordPdfHandWritingView recordPdfHandWritingView;
    private MakerHandWritingView makerHandWritingView;
    /**
     * Each list keeps registration order, and dispatch walks it in that order.
     */
    private final List<MotionEventCallback> motionEventCallbacks = new ArrayList<>();
    private final List<ScrollHandWritingView.IGeometryViewListener> geometryViewListeners = new ArrayList<>();
    private final List<HandWritingView.IGeometryViewListener> geometryViewListenerList = new ArrayList<>();
    private final List<HandWritingView.IAreaActionListener> areaActionListeners = new ArrayList<>();

    /**
     * These private getters let copyListenersFrom read another instance's lists; they return the
     * live list itself.
     */
    private List<HandWritingView.IAreaActionListener> getAreaActionListeners() {
        return areaActionListeners;
    }

    private List<MotionEventCallback> getMotionEventCallbacks() {
        return motionEventCallbacks;
    }

    private List<ScrollHandWritingView.IGeometryViewListener> getGeometryViewListeners() {
        return geometryViewListeners;
    }

    private List<HandWritingView.IGeometryViewListener> getGeometryViewListenerList() {
        return geometryViewListenerList;
    }

    void bindHandWritingView(RecordPdfHandWritingView recordPdfHandWritingView) {
        this.recordPdfHandWritingView = recordPdfHandWritingView;
    }

    /**
     * Returns the object to an unbound, empty state; no event reaches anyone until receivers are
     * added again.
     */
    public void clearHandWritingView() {
        this.recordPdfHandWritingView = null;
        this.makerHandWritingView = null;
        motionEventCallbacks.clear();
        geometryViewListeners.clear();
        geometryViewListenerList.clear();
        areaActionListeners.clear();
    }

    void bindHandWritingView(MakerHandWritingView makerHandWritingView) {
        this.makerHandWritingView = makerHandWritingView;
    }

    public RecordPdfHandWritingView getRecordPdfHandWritingView() {
        return recordPdfHandWritingView;
    }

    public MakerHandWritingView getMakerHandWritingView() {
        return makerHandWritingView;
    }


    /**
     * Adding this instance is refused because onTouchEvent would then call itself without end.
     * Duplicates are found through contains, so equals decides. A null can be stored once and is
     * skipped at dispatch.
     */
    void addMotionEventCallback(MotionEventCallback motionEventCallback) {
        if (motionEventCallback == this) {
            return;
        }
        if (!motionEventCallbacks.contains(motionEventCallback)) {
            motionEventCallbacks.add(motionEventCallback);
        }
    }

    /**
     * The overload is picked by the argument's static type, so an object implementing both
     * geometry interfaces must be passed to each overload to hear both kinds of event.
     */
    void addGeometryViewListener(ScrollHandWritingView.IGeometryViewListener geometryViewListener) {
        if (geometryViewListener == this) {
            return;
        }
        if (!geometryViewListeners.contains(geometryViewListener)) {
            geometryViewListeners.add(geometryViewListener);
        }
    }

    void addGeometryViewListener(HandWritingView.IGeometryViewListener geometryViewListener) {
        if (geometryViewListener == this) {
            return;
        }
        if (!geometryViewListenerList.contains(geometryViewListener)) {
            geometryViewListenerList.add(geometryViewListener);
        }
    }

    void addAreaActionListener(HandWritingView.IAreaActionListener areaActionListener) {
        if (areaActionListener == this) {
            return;
        }
        if (!areaActionListeners.contains(areaActionListener)) {
            areaActionListeners.add(areaActionListener);
        }
    }


    @Override
    public void onTouchEvent(MotionEvent event) {
        // Receivers must not add or clear on this instance while being called, because the
        // for-each over the live ArrayList would then throw ConcurrentModificationException.
        for (MotionEventCallback motionEventCallback : motionEventCallbacks) {
            if (motionEventCallback != null) {
               motionEventCallback.onTouchEvent(event);
            }
        }
    }

    @Override
    public void onCancelGeometry(ScrollHandWritingView handWritingView) {
        // Only ScrollHandWritingView listeners hear this; HandWritingView listeners are served by
        // the other overload.
        for (ScrollHandWritingView.IGeometryViewListener geometryViewListener : geometryViewListeners) {
            if (geometryViewListener != null) {
                geometryViewListener.onCancelGeometry(handWritingView);
            }
        }
    }

    @Override
    public void onSaveGeometry(ScrollHandWritingView handWritingView) {
        for (ScrollHandWritingView.IGeometryViewListener geometryViewListener : geometryViewListeners) {
            if (geometryViewListener != null) {
                geometryViewListener.onSaveGeometry(handWritingView);
            }
        }

    }

    /**
     * Existing receivers stay and only new ones are appended. For example, [A] here merged with
     * [A, B] gives [A, B]. Passing this instance adds nothing, since every entry is already
     * contained, so its own lists are not changed while being iterated.
     */
    void copyListenersFrom(RecordHandWritingListener listener) {
        for (MotionEventCallback motionEventCallback : listener.getMotionEventCallbacks()) {
            addMotionEventCallback(motionEventCallback);
        }

        for (ScrollHandWritingView.IGeometryViewListener geometryViewListener : listener.getGeometryViewListeners()) {
            addGeometryViewListener(geometryViewListener);
        }

        for (HandWritingView.IGeometryViewListener geometryViewListener : listener.getGeometryViewListenerList()) {
            addGeometryViewListener(geometryViewListener);
        }

        for (HandWritingView.IAreaActionListener areaActionListener : listener.getAreaActionListeners()) {
            addAreaActionListener(areaActionListener);
        }

    }

    @Override
    public void onCancelGeometry(HandWritingView handWritingView) {
        // Same pattern as the scroll variant, but over the HandWritingView geometry list.
        for (HandWritingView.IGeometryViewListener geometryViewListener : geometryViewListenerList) {
            if (geometryViewListener != null) {
                geometryViewListener.onCancelGeometry(handWritingView);
            }
        }
    }

    @Override
    public void onSaveGeometry(HandWritingView handWritingView) {
        for (HandWritingView.IGeometryViewListener geometryViewListener : geometryViewListenerList) {
            if (geometryViewListener != null) {
                geometryViewListener.onSaveGeometry(handWritingView);
            }
        }
    }


    /**
     * Accepted and ignored; view-change events are not forwarded to any receiver.
     */
    @Override
    public void onGeometryViewChange(boolean isOn) {

    }


    /**
     * Draw type changes are likewise dropped here.
     */
    @Override
    public void onDrawTypeChange(DrawType drawType) {

    }



    /**
     * Threshold and clear notifications have no receivers list and do nothing.
     */
    public void onPaintSizeThresholdChange(float percent) {

    }


    public void onClear() {

    }

    @Override
    public void onSave(RectF rect, int scrollY, float scaleToBitmapX, float scaleToBitmapY) {
        // The same RectF instance and scale values go to every listener in turn, so a listener
        // that mutates rect changes what later listeners see.
        for (HandWritingView.IAreaActionListener areaActionListener : areaActionListeners) {
            if (areaActionListener != null) {
                areaActionListener.onSave(rect, scrollY, scaleToBitmapX, scaleToBitmapY);
            }
        }
    }

    @Override
    public void onCancel(int scrollY) {
        // Forwards only the scroll offset; there is no area to report on cancel.
        for (HandWritingView.IAreaActionListener areaActionListener : areaActionListeners) {
            if (areaActionListener != null) {
                areaActionListener.onCancel(scrollY);
            }
        }
    }

    /**
     * Rubber mode and pen color changes are not relayed.
     */
    public void setToRubber() {

    }

    public void onPenColorChange(int color) {

    }
}
