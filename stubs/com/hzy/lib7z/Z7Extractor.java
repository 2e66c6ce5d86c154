// Stand-in for libp7zip's Java side (com.hzy.lib7z, not served here): extracts a 7z archive into a
// folder, handing on to commons-compress. Returns 0 when extracted, else the error code also given
// to onError.
package com.hzy.lib7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Z7Extractor {

    public static final int ERROR_EXTRACT = 1;

    public static int extractFile(String filePath, String outPath, ExtractCallback callback) {
        File outDir = new File(outPath);
        try (SevenZFile archive = SevenZFile.builder().setFile(new File(filePath)).get()) {
            int total = 0;
            for (SevenZArchiveEntry ignored : archive.getEntries()) {
                total++;
            }
            int done = 0;
            SevenZArchiveEntry entry;
            while ((entry = archive.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (InputStream in = archive.getInputStream(entry)) {
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                done++;
                callback.onProgress(entry.getName(), done * 100L / total);
            }
            return 0;
        } catch (IOException e) {
            callback.onError(ERROR_EXTRACT, String.valueOf(e.getMessage()));
            return ERROR_EXTRACT;
        }
    }
}
