/*
 * File helpers that list a folder's pictures, strip extensions, write text and create or delete
 * files. writeFile calls createFile first so that missing parent folders exist before the stream
 * opens. The delete helpers treat a file that is already absent as a success.
 */
package com.xh.microrecord.utils.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

public class FileUtils {

    /**
     * The pictures (png, jpg, jpeg, webp, bmp) of a folder by name order, keyed 0..n-1; null when
     * the folder does not exist.
     */
    public static HashMap<Integer, String> getImagesPath(String dir) {
        // The pattern must match the whole lower-cased name, so "A.JPG" and "b.jpeg" pass but
        // "c.jpg.txt" does not. listFiles gives null when the path is not a readable folder.
        File[] files = new File(dir).listFiles((d, name) -> name.toLowerCase().matches(".*\\.(png|jpe?g|webp|bmp)"));
        if (files == null) {
            return null;
        }
        // Files compare by path text, so the keys follow plain text order: "1.png" gets 0 and
        // "2.png" gets 1, but "10.png" sorts before "2.png".
        Arrays.sort(files);
        HashMap<Integer, String> images = new HashMap<>();
        for (int i = 0; i < files.length; i++) {
            images.put(i, files[i].getPath());
        }
        return images;
    }

    /**
     * "/a/b/pic.png" gives "pic".
     */
    public static String getFileNameNoFormat(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot counts, so "a.b.png" gives "a.b". A name without a dot is returned
        // whole.
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static boolean writeFile(String path, String content, boolean append) {
        createFile(path);
        // With append false an existing file is truncated. The text is written as UTF-8, and the
        // stream closes on both paths.
        try (FileOutputStream out = new FileOutputStream(path, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean createFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            // An existing file returns true above, so false here means the file could not be made,
            // for example when a parent folder is missing.
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFileWithPath(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // True when the file does not exist or was removed. A folder that still has entries fails
        // delete and gives false.
        return file != null && (!file.exists() || file.delete());
    }
}
