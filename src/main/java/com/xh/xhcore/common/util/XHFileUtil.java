/*
 * Null-tolerant file helpers for existence, deletion, creation with parent directories, and the
 * MD5 of file contents. They report failure as false or an empty string rather than throwing.
 */
package com.xh.xhcore.common.util;

import com.xh.xhcore.common.http.archi.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class XHFileUtil {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // True when the file is gone afterwards: a missing file counts as deleted, while a
        // directory is not deleted here and gives false.
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /**
     * Deletes the directory with everything in it; a missing directory counts as deleted.
     */
    public static boolean deleteDir(String path) {
        return path != null && deleteDir(new File(path));
    }

    private static boolean deleteDir(File dir) {
        if (!dir.exists()) {
            return true;
        }
        // listFiles gives null when the entries cannot be listed; then only the directory itself
        // is tried, which fails if it is not empty.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Removes children depth first, because delete only removes empty directories. It
                // stops at the first failure and leaves the rest in place.
                if (child.isDirectory() ? !deleteDir(child) : !child.delete()) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            // An existing directory at the path gives false; an existing file gives true without
            // being touched.
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static String getFileMD5ToString(String path) {
        return path == null ? "" : getFileMD5ToString(new File(path));
    }

    /**
     * Upper-case hex MD5 of the file's bytes, or "" when the file cannot be read.
     */
    public static String getFileMD5ToString(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // toHex writes lower case, so the result is upper-cased here, unlike MD5Util.encode.
            return MD5Util.toHex(digest.digest()).toUpperCase();
        } catch (Exception e) {
            return "";
        }
    }
}
