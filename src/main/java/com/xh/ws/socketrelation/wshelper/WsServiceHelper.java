/*
 * Keeps at most one single-threaded timer that runs the student socket helper's connection check.
 * The first check runs ten seconds after start, and each later one ten seconds after the previous
 * check ends. Start and stop are synchronized on the one instance.
 */
package com.xh.ws.socketrelation.wshelper;

import com.xh.ws.sockethelper.StudentWebSocketHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the student's classroom socket alive: while running it reconnects a dropped connection
 * every few seconds.
 */
public class WsServiceHelper {
    private static final WsServiceHelper instance = new WsServiceHelper();
    private static final long KEEP_ALIVE_SECONDS = 10;
    private ScheduledExecutorService keepAlive;

    public static WsServiceHelper getInstance() {
        return instance;
    }

    public synchronized void startStudentKeepAliveService() {
        if (keepAlive == null) {
            keepAlive = Executors.newSingleThreadScheduledExecutor();
            keepAlive.scheduleWithFixedDelay(() -> StudentWebSocketHelper.getInstance().checkConnectStatus(),
                    KEEP_ALIVE_SECONDS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
        }
    }

    public synchronized void stopStudentKeepAliveService() {
        if (keepAlive != null) {
            keepAlive.shutdownNow();
            // Clearing the field lets a later start build a new executor, because a shut-down
            // executor takes no new tasks.
            keepAlive = null;
        }
    }
}
