// Stand-in for the maker's unpublished `frame` library (frame.utils.BitmapUtil).
package frame.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {

    /** Saves the bitmap as a JPEG file dir/fileName, creating dir; false when nothing was written. */
    public static boolean saveBitmapFile(Bitmap bitmap, String dir, String fileName, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(folder, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
