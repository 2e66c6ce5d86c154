// Stand-in for the maker's unpublished `frame` library (frame.utils.MathUtil).
package frame.utils;

public class MathUtil {

    /** Clamps value into [min, max]; min wins when max is below it. */
    public static int limitValue(int min, int max, int value) {
        return Math.max(min, Math.min(max, value));
    }
}
