/*
 * Console-only logging that depends on the environment of the user record from CPVDUserData. Each
 * method returns early when noNeedToLog is true and otherwise forwards to Log. Nothing goes to the
 * operation log file.
 */
package com.xh.common.log;

import com.xh.common.util.Utils;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

public class LLog {

    /**
     * Kept once a lookup returns non-null. While it is null, every call queries CPVDUserData
     * again.
     */
    private static CPVDUser user;

    public static void d(String tag, String content) {
        if (noNeedToLog()) {
            return;
        }
        Log.d(tag, content);
    }


    public static void e(String tag, String content) {
        if (noNeedToLog()) {
            return;
        }
        Log.e(tag, content);
    }

    public static void v(String tag, String content) {
        if (noNeedToLog()) {
            return;
        }
        Log.v(tag, content);
    }


    public static void i(String tag, String content) {
        if (noNeedToLog()) {
            return;
        }
        Log.i(tag, content);
    }


    public static void w(String tag, String content) {
        if (noNeedToLog()) {
            return;
        }
        Log.w(tag, content);
    }

    /**
     * Logging goes ahead when no user is found or the environment is 2 or 3. Any other value, such
     * as 1, returns true and suppresses the line.
     */
    private static boolean noNeedToLog(){
        if (user == null) {
            user = CPVDUserData.getUser(Utils.getContext());
        }
        if (user == null) {
            return false;
        }
        int env = user .getEnvironment();
        return env != 3 && env != 2;
    }
}
