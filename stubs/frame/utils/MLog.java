// Stand-in for the maker's unpublished `frame` library (frame.utils.MLog).
package frame.utils;

import android.util.Log;

/**
 * Module log: the parent tag names the feature, the tag the class.
 */
public class MLog {

    public static void d(String parentTag, String tag, String msg) {
        Log.d(parentTag, tag + ": " + msg);
    }
}
