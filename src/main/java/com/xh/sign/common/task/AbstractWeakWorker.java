/*
 * Runs a background step for a host held only weakly, so a pending worker does not keep the host
 * alive. run checks cancellation and that the host still exists, then asks the host to fetch the
 * input. It takes the main-thread Handler from that input and passes the input to the subclass's
 * onExecuteAsyncTask. The subclass reports back through maybeAsyncCallback, which posts the result
 * to the host on that Handler, or calls the host directly when there is none.
 */
package com.xh.sign.common.task;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class AbstractWeakWorker<input extends Fetcher, output, T extends IWorkerBridge<input, output>> implements Runnable {

    private Fetcher mFetcher;

    private WorkerCancellation mWorkerCancellation;
    private WeakReference<T> mWeakReference;

    private Handler mMainHandler;

    private void onExecuteTask2(input fetcher) {
        mFetcher = fetcher;
        // The Handler is taken from the first non-null input only and is reused on later runs.
        if (mMainHandler == null && fetcher != null) {
            mMainHandler = fetcher.onMainHandler();
        }
        onExecuteAsyncTask(fetcher);
    }

    protected abstract void onExecuteAsyncTask(input fetcher);

    protected void maybeAsyncCallback(final output result) {
        if (mWeakReference == null) { return; }

        final T host = mWeakReference.get();
        if (host != null) {
            if (mMainHandler != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        host.onMaybeAsyncCallback(result);
                    }
                });
            } else {
                host.onMaybeAsyncCallback(result);
            }
        }
    }

    public AbstractWeakWorker(T host, WorkerCancellation workerCancellation) {
        mWeakReference = new WeakReference<>(host);
        mWorkerCancellation = workerCancellation;
    }

    @Override
    public void run() {
        if (mWorkerCancellation != null && mWorkerCancellation.isCanceled()) { return; }

        if (mWeakReference == null || mWeakReference.get() == null) {
            return;
        }
        // The host is read and checked again because it can be collected between the two get
        // calls.
        T worker = mWeakReference.get();

        if (worker != null) {
            input prepared = worker.fetch();
            onExecuteTask2(prepared);
        }
    }


}
