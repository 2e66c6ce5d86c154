/*
 * Forwards to ViewHandler.runOnMain, which runs the runnable at once on the main thread and posts
 * it otherwise.
 */
package com.xh.common.util;

public class ViewUtils {

    public static void runOnMain(Runnable runnable) {
        ViewHandler.runOnMain(runnable);
    }
}
