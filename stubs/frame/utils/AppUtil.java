// Stand-in for the maker's unpublished `frame` library (frame.utils.AppUtil).
package frame.utils;

import android.os.Process;

public class AppUtil {

    /** Ends the app's process. */
    public static void exitApp() {
        Process.killProcess(Process.myPid());
    }
}
