/*
 * Closes any number of streams or other closeables in one call, skipping null entries and printing
 * close errors instead of throwing them.
 */
package com.xh.microrecord.utils.file;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    public static void closeIO(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                // Each close has its own try, so a failure on one still lets the later ones close.
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
