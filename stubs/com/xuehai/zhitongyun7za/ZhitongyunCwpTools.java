// Stand-in for the maker's course-file packer (com.xuehai.zhitongyun7za, not served here): packs a
// folder into a 7z archive, handing on to commons-compress. Returns 0 when packed, -1 on failure.
package com.xuehai.zhitongyun7za;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ZhitongyunCwpTools {

    public static int CompressCwp(String archivePath, String dirRoot, CwpCallback callback) {
        File root = new File(dirRoot);
        File archive = new File(archivePath);
        callback.onScanBegin();
        List<File> files = new ArrayList<>();
        collect(root, files);
        callback.onScanEnd(files.size());
        callback.onCleanBegin();
        archive.delete();
        callback.onCleanEnd();
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                String name = root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
                SevenZArchiveEntry entry = out.createArchiveEntry(file, name);
                out.putArchiveEntry(entry);
                if (file.isFile()) {
                    out.write(Files.readAllBytes(file.toPath()));
                }
                out.closeArchiveEntry();
                int size = (int) file.length();
                callback.onTinyProgress(i, size, size);
                callback.onHugeProgress(files.size(), i + 1);
            }
            return 0;
        } catch (IOException e) {
            archive.delete();
            return -1;
        }
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            files.add(child);
            if (child.isDirectory()) {
                collect(child, files);
            }
        }
    }
}
