package com.xh.common.base;

import android.app.Activity;

/**
 * Told of each lifecycle step of a base screen it was added to.
 */
public interface OnActivityLifeListener {
    int ON_CREATE = 1;
    int ON_START = 2;
    int ON_RESUME = 3;
    int ON_PAUSE = 4;
    int ON_STOP = 5;
    int ON_RESTART = 6;
    int ON_FINISH = 7;
    int ON_DESTROY = 8;

    /**
     * activityLifeCicle is one of the ON_* constants above, 1 to 8.
     */
    void onLifeCall(Activity activity, int activityLifeCicle);
}
