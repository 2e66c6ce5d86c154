package com.xh.common.util;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs call() on a background thread and hands its result to onResult on the main thread. A
 * failing call(), or one returning null, is logged and onResult is not called.
 */
public abstract class AbstractRxAsyncTask<T> {
    private static final String TAG = "AbstractRxAsyncTask";

    protected abstract T call();

    protected abstract void onResult(T result);

    public void execute() {
        // A null from call() becomes an error in RxJava and is only logged. The subscription is
        // not kept, so onResult cannot be cancelled.
        Observable.fromCallable(this::call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResult, error -> Log.w(TAG, "call failed", error));
    }
}
