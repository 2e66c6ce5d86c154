// Stand-in for the maker's unpublished `frame` library (frame.utils.PhoneUtil).
package frame.utils;

import java.lang.reflect.Method;

public class PhoneUtil {

    /** The radio firmware version from the system property, or "" when there is none. */
    public static String getBasebandVersion() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, "gsm.version.baseband", "");
        } catch (Exception e) {
            return "";
        }
    }
}
