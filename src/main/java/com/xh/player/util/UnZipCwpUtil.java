package com.xh.player.util;

import com.hzy.lib7z.ExtractCallback;
import com.hzy.lib7z.Z7Extractor;
import com.xh.common.util.ViewHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unzips a .cwp course file (7z) into a folder off the main thread and records the folder's file
 * list, so a later open can tell whether the unzipped files were changed or removed.
 */
public class UnZipCwpUtil {

    private static final String FILE_LIST = ".filelist";
    private static UnZipCwpUtil instance;

    private UnZipCwpUtil() {
    }

    public static UnZipCwpUtil getInstance() {
        if (instance == null) {
            instance = new UnZipCwpUtil();
        }
        return instance;
    }

    public interface UnZipCwpObserver {
        void onUnZipCwpProcess(int progress);

        void onUnZipCwpComplete(String unzipPath);

        void onUnZipCwpError();
    }

    /**
     * Extraction runs on its own thread; progress, completion and error reach the observer on the
     * main thread.
     */
    public void unZip(String cwpPath, String unzipPath, UnZipCwpObserver observer) {
        new Thread(() -> {
            int ret = Z7Extractor.extractFile(cwpPath, unzipPath, new ExtractCallback() {
                @Override
                public void onProgress(String name, long ratio) {
                    ViewHandler.runOnMain(() -> observer.onUnZipCwpProcess((int) ratio));
                }

                // Per-entry errors are ignored here; success is judged by the extractor's return
                // code alone.
                @Override
                public void onError(int errorCode, String message) {
                }
            });
            // The list is written after extraction, so it records what was unzipped; a failed list
            // write counts as an error.
            boolean listed = ret == 0 && writeFileList(new File(unzipPath));
            ViewHandler.runOnMain(() -> {
                if (listed) {
                    observer.onUnZipCwpComplete(unzipPath);
                } else {
                    observer.onUnZipCwpError();
                }
            });
        }, "UnZipCwp").start();
    }

    /**
     * @return true when the folder no longer matches the list written at unzip time (or has none)
     */
    public boolean checkUnzipFolderModified(String unzipPath) {
        File list = new File(unzipPath, FILE_LIST);
        if (!list.isFile()) {
            return true;
        }
        try {
            String recorded = new String(Files.readAllBytes(list.toPath()), StandardCharsets.UTF_8);
            // Only paths and sizes are compared, so a file changed in place with the same size
            // isn't detected.
            return !recorded.equals(listFiles(new File(unzipPath)));
        } catch (IOException e) {
            return true;
        }
    }

    private boolean writeFileList(File root) {
        try (FileOutputStream out = new FileOutputStream(new File(root, FILE_LIST))) {
            out.write(listFiles(root).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * One line "relative path:size" per file, sorted; files starting with a dot (the list, the
     * valid marker) are left out.
     */
    private String listFiles(File root) {
        List<String> lines = new ArrayList<>();
        collect(root, root, lines);
        // Sorted because listFiles gives no fixed order, and the recorded and current lists must
        // match exactly.
        Collections.sort(lines);
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            builder.append(line).append('\n');
        }
        return builder.toString();
    }

    private void collect(File root, File dir, List<String> lines) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(root, child, lines);
            } else if (!child.getName().startsWith(".") && !child.getName().endsWith(".valid")) {
                // Example line: "img/a.png:2048" for a 2048-byte file in the img subfolder.
                lines.add(root.toPath().relativize(child.toPath()) + ":" + child.length());
            }
        }
    }
}
