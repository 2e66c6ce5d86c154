package com.xh.pdf.manager;

import android.view.MotionEvent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.xh.comm.bean.channel.PenPointBean;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.util.ContextMessage;
import com.xh.pdf.weiget.PdfHandWritingView;

import java.util.List;

/**
 * Puts strokes received from another device on a PDF's handwriting layer: whole notes, shapes, or
 * point by point as they are written.
 */
public class PdfRestoreStrokesManager {

    /**
     * The point that clears the layer.
     */
    private static final int ACTION_CLEAR = -100;
    /**
     * One shared instance that keeps no state, so every screen uses it alike.
     */
    private static PdfRestoreStrokesManager instance;

    public static synchronized PdfRestoreStrokesManager getInstance() {
        if (instance == null) {
            instance = new PdfRestoreStrokesManager();
        }
        return instance;
    }

    public void restoreTotalStrokes(PdfHandWritingView view, String strokes) {
        // Cleared first, so the strokes replace the layer rather than add to it. Null is passed on
        // as an empty string.
        view.clear();
        view.restoreToImage(strokes == null ? "" : strokes);
    }

    public void restoreGeometryStrokes(PdfHandWritingView view, String geometryStrokes) {
        view.restoreToGeometryOnly(geometryStrokes);
    }

    /**
     * Draws the points in order: pen actions (down, move, up, cancel) and rubber actions (211..213)
     * with the point's pen; the clear point empties the layer; others are skipped.
     */
    public void restoreRealTimeStrokes(List<PenPointBean> points, PdfHandWritingView view) {
        if (points == null) {
            return;
        }
        for (PenPointBean point : points) {
            if (point == null) {
                continue;
            }
            int action = point.getE();
            if (action == ACTION_CLEAR) {
                // Points after a clear in the same list still draw on the emptied layer.
                view.clear();
            } else if ((action >= MotionEvent.ACTION_DOWN && action <= MotionEvent.ACTION_CANCEL) || (action >= 211 && action <= 213)) {
                // The last argument is forced true for 211..213, so those draw as rubber even when
                // the point's own flag is off.
                view.drawReceivedPoint(action, point.getX(), point.getY(), (float) point.getP(), point.getC(), point.getS(),
                        point.isR() || action >= 211);
            }
        }
    }

    /**
     * Points received in a sync message go to the open PDF screen ("action_syn_channel_action"),
     * which draws them on its main or scratch layer.
     */
    public void restoreReceivedStokes(List<PenPointBean> points, boolean isDraft) {
        JsonObject json = new JsonObject();
        json.addProperty("draftStatus", isDraft);
        // These keys must match RestoreStokesBean's field names, or Gson leaves those fields at
        // their defaults.
        json.add("stokes", new Gson().toJsonTree(points));
        RestoreStokesBean<PenPointBean> bean = new Gson().fromJson(json, new TypeToken<RestoreStokesBean<PenPointBean>>() {
        }.getType());
        // Nothing is drawn here; if no PDF screen handles the message, it has no effect.
        ContextMessage.sendMsg("action_syn_channel_action", bean);
    }
}
