package com.xh.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xh.common.util.ExitApp;

/**
 * The platform launcher signed out ("com.xh.launcher.exit") or its session was reset for another
 * sign-in ("com.xuehai.cpvd.session.reset.success"): the app closes, so it opens next time as the
 * current user.
 */
public class PlatformExitOrLoginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Does not look at the action: every intent that reaches this receiver ends the app.
        ExitApp.exitApp();
    }
}
