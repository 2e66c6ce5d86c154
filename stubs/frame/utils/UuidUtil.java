// Stand-in for the maker's unpublished `frame` library (frame.utils.UuidUtil).
package frame.utils;

import java.util.UUID;

public class UuidUtil {

    public static String genUUID() {
        return UUID.randomUUID().toString();
    }
}
