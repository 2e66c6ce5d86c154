/*
 * Input for SignWorker: a queue of sign message JSON strings plus flags for changed adapter data
 * and class end; it gives no main handler.
 */
package com.xh.sign.tea.worker;

import android.os.Handler;

import com.xh.sign.common.task.Fetcher;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SignFetcher implements Fetcher {

    public boolean isAdapterDataChanged;
    public boolean isEndClass;
    public ConcurrentLinkedQueue<String> mAllSignStudentsQ;

    @Override
    public Handler onMainHandler() {
        return null;
    }
}
