/*
 * Starts an activity by class from a context or fragment, reusing the given intent with its
 * extras, or a new one when null.
 */
package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public class XHActivityUtil {

    public static void startActivity(Context context, Class<?> cls, Intent intent) {
        Intent target = intent == null ? new Intent() : intent;
        target.setClass(context, cls);
        if (!(context instanceof Activity)) {
            // Only an activity context has a task to start into; from other contexts, such as the
            // application, Android requires NEW_TASK.
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(target);
    }

    public static void startActivity(Fragment fragment, Class<?> cls, Intent intent) {
        Intent target = intent == null ? new Intent() : intent;
        target.setClass(fragment.requireContext(), cls);
        fragment.startActivity(target);
    }

    public static void finish(Activity activity) {
        activity.finish();
    }
}
