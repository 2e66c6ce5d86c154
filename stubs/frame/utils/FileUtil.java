// Stand-in for the maker's unpublished `frame` library (frame.utils.FileUtil).
package frame.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text files in UTF-8 and plain file housekeeping. Nothing here throws: failures give false,
 * empty text or 0.
 */
public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean isFile(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }

    /** The whole file as text; "" when it is missing or unreadable. */
    public static String readFile(String path) {
        if (!isFile(path)) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            byte[] data = new byte[(int) new File(path).length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Replaces the file's content; a null content writes an empty file. */
    public static boolean writeFile(String path, String content) {
        return writeFile(path, content, false);
    }

    /** Writes the text, creating missing parent folders; append adds it at the end instead. */
    public static boolean writeFile(String path, String content, boolean append) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            if (content != null) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFile(String srcPath, String destPath) {
        if (!isFile(srcPath) || destPath == null || destPath.isEmpty()) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** True when the path no longer exists afterwards. */
    public static boolean deleteFile(String path) {
        return path == null || path.isEmpty() || deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file == null || !file.exists() || file.delete();
    }

    /** Deletes a folder with everything in it (or a single file). */
    public static boolean deleteDirectoryFile(String path) {
        return path == null || path.isEmpty() || deleteTree(new File(path));
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return deleteFile(file);
    }

    /** Size in bytes, 0 when the file is missing. */
    public static long getFileSize(String path) {
        return isFile(path) ? new File(path).length() : 0;
    }

    /** The last path segment without its extension, e.g. "/a/b.mp4" gives "b". */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The extension of the last path segment without the dot, e.g. "/a/b.mp4" gives "mp4". */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }
}
