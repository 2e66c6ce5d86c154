package com.xh.sign.common.task;

/**
 * The host side of a worker: hands the worker its input and takes its result.
 */
public interface IWorkerBridge<input extends Fetcher, output> {

    /**
     * input must implement Fetcher, so every input can supply its result handler.
     */
    input fetch();

    void onMaybeAsyncCallback(output result);
}
