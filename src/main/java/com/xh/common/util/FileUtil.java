/*
 * Creates a file on demand, making its missing parent folders first.
 */
package com.xh.common.util;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    /**
     * Makes sure the file exists, creating its folders as needed.
     */
    public static boolean initFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // True when the file already existed or was just created; an IOException is printed
            // and gives false.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
