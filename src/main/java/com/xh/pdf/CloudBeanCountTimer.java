/*
 * Measures time on a task by adding the monotonic time since the last resume to a saved total. A
 * tick on the main thread each second reports the total; once the total reaches the limit, the
 * tick stops the timer and signals timeout. Totals, pause and completion live in a static map
 * keyed by task id, so every timer for the same id shares them and they outlast destroy.
 */
package com.xh.pdf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the time spent on a cloud-bean task, in milliseconds, ticking once a second until the
 * limit. The count, pause and completion of each task outlive the screen, so a reopened task
 * goes on from where it stood.
 */
public class CloudBeanCountTimer {
    /**
     * Nothing here removes entries, so they stay for the life of the process.
     */
    private static final Map<String, State> STATES = new HashMap<>();
    private final State state;
    private final long maxDuration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITimeChangeCallBack callBack;
    /**
     * Elapsed realtime of the last resume, or -1 while stopped; resume checks it so a second tick
     * chain is never posted.
     */
    private long startAt = -1;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long duration = getDuration();
            if (callBack != null) {
                callBack.onDurationChange(duration);
            }
            if (duration >= maxDuration) {
                stop();
                if (callBack != null) {
                    callBack.onTimeOut();
                }
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    private static class State {
        long duration;
        boolean pause;
        boolean complete;
    }

    public CloudBeanCountTimer(String taskId, long maxDuration) {
        this.maxDuration = maxDuration;
        State saved = STATES.get(taskId);
        if (saved == null) {
            saved = new State();
            STATES.put(taskId, saved);
        }
        state = saved;
    }

    public void setTimeChangeCallBack(ITimeChangeCallBack callBack) {
        this.callBack = callBack;
    }

    public long getDuration() {
        // Example: 5000 saved and resumed 3000 ms ago gives 8000. While stopped, it is just the
        // saved total.
        return state.duration + (startAt < 0 ? 0 : SystemClock.elapsedRealtime() - startAt);
    }

    public boolean isPause() {
        return state.pause;
    }

    public boolean isComplete() {
        return state.complete;
    }

    public void resume() {
        state.pause = false;
        // Does nothing once complete or while already running; the pause flag is cleared either
        // way.
        if (state.complete || startAt >= 0) {
            return;
        }
        startAt = SystemClock.elapsedRealtime();
        // The first tick runs right away, then every 1000 ms after it.
        handler.post(tick);
    }

    public void pause() {
        state.pause = true;
        stop();
    }

    public void updateComplete() {
        // Stopping first keeps the counted time; the complete flag then blocks any later resume.
        stop();
        state.complete = true;
    }

    public void destroy() {
        stop();
        // The state stays in the map, so a new timer for this task continues from here.
        callBack = null;
    }

    private void stop() {
        handler.removeCallbacks(tick);
        // Reads the total before startAt is reset; the other order would lose the time since
        // resume.
        state.duration = getDuration();
        startAt = -1;
    }

    public interface ITimeChangeCallBack {
        void onDurationChange(long duration);

        void onTimeOut();
    }
}
