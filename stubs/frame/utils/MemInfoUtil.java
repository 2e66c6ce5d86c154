// Stand-in for the maker's unpublished `frame` library (frame.utils.MemInfoUtil).
package frame.utils;

import android.os.Environment;
import android.os.StatFs;

/** Sizes of the external storage, in bytes. */
public class MemInfoUtil {

    public static long getAvailableSDMemorySize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    public static long getTotalExternalMemorySize() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
    }
}
