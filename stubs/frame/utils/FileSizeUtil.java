// Stand-in for the maker's unpublished `frame` library (frame.utils.FileSizeUtil).
package frame.utils;

public class FileSizeUtil {

    /** A byte count in the unit sizeType names: 1 B, 2 KB, 3 MB, 4 GB. */
    public static double formatFileSize(long size, int sizeType) {
        double value = size;
        for (int i = 1; i < sizeType && i < 4; i++) {
            value /= 1024;
        }
        return value;
    }
}
