package com.xh.tea.manager;

import android.view.MotionEvent;

import com.xh.comm.bean.channel.Ma;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.util.ContextMessage;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replays the teacher's strokes on a sync screen. Received batches are mended so each stroke has
 * its DOWN and its UP (a batch may start inside a stroke, or start a stroke before the last one
 * ended), then handed to the screen ("action_syn_channel_action", or "..._syn_material" for the
 * material), which draws them with restoreRealTimeStrokes.
 */
public class RestoreStrokesManager {
    private static RestoreStrokesManager instance;
    /**
     * The last point handed on, shared by all screens through the singleton; null counts as a
     * closed stroke.
     */
    private Ma mLastMa;

    public static RestoreStrokesManager getInstance() {
        if (instance == null) {
            instance = new RestoreStrokesManager();
        }
        return instance;
    }

    private RestoreStrokesManager() {
    }

    /**
     * The next batch starts afresh: it is not joined to the strokes before it.
     */
    public void resetLastMa() {
        mLastMa = null;
    }

    public void restoreReceivedStokes(List<Ma> mas, boolean isSynMaterial) {
        restoreReceivedStokes(mas, isSynMaterial, false);
    }

    /**
     * @param index the answer page of a short-answer screen, which shows one page at a time
     */
    public void restoreReceivedStokes(List<Ma> mas, boolean isSynMaterial, int index) {
        // The index is not passed on; the batch is sent as a non-draft one.
        restoreReceivedStokes(mas, isSynMaterial, false);
    }

    public void restoreReceivedStokes(List<Ma> mas, boolean isSynMaterial, boolean isDraft) {
        if (mas == null || mas.isEmpty()) {
            return;
        }
        // A copy, so the caller's list is not changed by the inserted point.
        List<Ma> strokes = new ArrayList<>(mas);
        Ma first = strokes.get(0);
        boolean lastOpen = mLastMa != null && mLastMa.getE() != MotionEvent.ACTION_UP;
        // Last batch ended mid-stroke and this one starts a new stroke: an UP at the last point
        // closes the old one first.
        if (first.getE() == MotionEvent.ACTION_DOWN && lastOpen) {
            strokes.add(0, copy(MotionEvent.ACTION_UP, mLastMa));
        } else if (first.getE() != MotionEvent.ACTION_DOWN && !lastOpen) {
            // Nothing is open and the batch starts mid-stroke: a DOWN at its first point opens it.
            // A first batch starting with MOVE gets one too.
            strokes.add(0, copy(MotionEvent.ACTION_DOWN, first));
        }
        mLastMa = strokes.get(strokes.size() - 1);
        ContextMessage.sendMsg(isSynMaterial ? "action_syn_channel_action_syn_material" : "action_syn_channel_action",
                new RestoreStokesBean<>(isDraft, strokes));
    }

    private static Ma copy(int action, Ma ma) {
        // Keeps color, size, rubber, position, pressure and d of the source; only the action
        // changes.
        return new Ma(action, ma.getC(), ma.getS(), ma.isR(), ma.getX(), ma.getY(), ma.getP(), ma.getD());
    }

    /**
     * Draws the points as the teacher's pen drew them (color, size, rubber), even on a view the
     * student cannot draw on.
     */
    public void restoreRealTimeStrokes(List<Ma> strokes, HandWritingView handWritingView) {
        if (strokes == null || handWritingView == null) {
            return;
        }
        boolean canDraw = handWritingView.getCanDraw();
        // Turned on so the view takes the replayed events; the earlier state is put back
        // afterwards.
        handWritingView.setCanDraw(true);
        for (Ma ma : strokes) {
            if (ma == null) {
                continue;
            }
            handWritingView.setPenColor(ma.getC());
            handWritingView.setPaintSizeThreshold(ma.getS());
            if (ma.isR()) {
                handWritingView.setToRubber();
            } else {
                handWritingView.setToWriting();
            }
            // Times are 0 and the pressure is getP as a float; the event is recycled once the view
            // has taken it.
            MotionEvent event = MotionEvent.obtain(0L, 0L, ma.getE(), ma.getX(), ma.getY(), (float) ma.getP(), 1f, 0, 1f, 1f, 0, 0);
            handWritingView.onTouchEvent(event);
            event.recycle();
        }
        handWritingView.setCanDraw(canDraw);
    }

    /**
     * Shows the teacher's saved shapes, leaving the other strokes.
     */
    public void restoreGeometryStrokes(HandWritingView handWritingView, String strokes) {
        handWritingView.restoreToGeometryOnly(strokes);
    }

    /**
     * Shows a whole page of strokes in place of what the view held.
     */
    public void restoreTotalStrokes(HandWritingView handWritingView, String strokes) {
        // Cleared, so the next live batch is not joined to strokes from before this page.
        resetLastMa();
        handWritingView.clear();
        handWritingView.restoreToImage(strokes);
    }

    /**
     * The same, for strokes written over an image of the given decoded size.
     */
    public void imgRestoreTotalStrokes(HandWritingView handWritingView, String strokes, int imageWidth, int imageHeight) {
        restoreTotalStrokes(handWritingView, strokes);
    }
}
