/*
 * Runs on the worker thread of an IntentService, which takes one intent at a time. Each call to
 * startHandWritingIntentService sends one touch event with its pen settings. The static points
 * buffer collects them across intents and is sent on whenever a stroke ends or BATCH points have
 * built up. For example, 23 move events and then ACTION_UP produce batches of 10, 10 and 4.
 */
package com.xh.business_module.pushmsgservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import com.xh.comm.bean.channel.Ma;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;

import java.util.Vector;

/**
 * 把老师手写层的触摸事件转成笔迹点（Ma），一笔（抬笔）或每攒够一批点时以
 * handwriting_callback_data_action（source 为 1 时 handwriting_callback_data_action_syn_material）发出，
 * 由同步页面实时发给学生。
 */
public class HandWritingIntentService extends IntentService {
    private static final int BATCH = 10;
    /**
     * Shared by all intents. Only the single worker thread touches it, so the order of points is
     * kept.
     */
    private static final Vector<Ma> points = new Vector<>();

    public HandWritingIntentService() {
        super("HandWritingIntentService");
    }

    public static void startHandWritingIntentService(MotionEvent event, boolean isRubber, int drawType, int color, float size, int source) {
        Context context = Utils.getContext();
        Intent intent = new Intent(context, HandWritingIntentService.class)
                .putExtra("event", MotionEvent.obtain(event))
                .putExtra("rubber", isRubber)
                .putExtra("drawType", drawType)
                .putExtra("color", color)
                .putExtra("size", size)
                .putExtra("source", source);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MotionEvent event = intent.getParcelableExtra("event");
        if (event == null) {
            return;
        }
        int action = event.getActionMasked();
        // Only x, y and pressure of the main pointer are taken; any other pointers are dropped.
        points.add(new Ma(action, intent.getIntExtra("color", 0), intent.getFloatExtra("size", 0),
                intent.getBooleanExtra("rubber", false), event.getX(), event.getY(), event.getPressure(),
                intent.getIntExtra("drawType", 0)));
        event.recycle();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || points.size() >= BATCH) {
            // The batch is copied before clearing, so receivers hold their own list while the
            // buffer fills again.
            Vector<Ma> stroke = new Vector<>(points);
            points.clear();
            // The action is picked from the source of the intent that ends the batch.
            ContextMessage.sendMsg(intent.getIntExtra("source", 0) == 1
                    ? "handwriting_callback_data_action_syn_material" : "handwriting_callback_data_action", stroke);
        }
    }
}
