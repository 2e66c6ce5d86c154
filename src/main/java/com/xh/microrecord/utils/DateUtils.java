/*
 * Builds file names from a prefix, the current time to the second, a separator and a random
 * four-digit number. One shared Random serves every call.
 */
package com.xh.microrecord.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class DateUtils {

    private static final Random RANDOM = new Random();

    /**
     * prefix + yyyyMMddHHmmss + separator + a random 4-digit number, e.g. "20250101120000-4821".
     */
    public static String randomFileName2(String prefix, String separator) {
        // nextInt(9000) gives 0..8999, so the suffix is always 1000..9999, four digits. The
        // timestamp uses the default locale, so two names made in the same second differ only by
        // their suffix.
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date())
                + separator + (1000 + RANDOM.nextInt(9000));
    }
}
