// Stand-in for the maker's unpublished `frame` library (frame.utils.PLog).
package frame.utils;

import android.util.Log;

public class PLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
