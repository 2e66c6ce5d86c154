package com.xh.sign.common.task;

import android.os.Handler;

/**
 * Input a worker fetches from its host before it runs; the handler, when given, is where the
 * worker's result is posted.
 */
public interface Fetcher {

    Handler onMainHandler();
}
