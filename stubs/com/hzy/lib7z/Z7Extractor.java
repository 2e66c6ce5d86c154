// Stand-in for libp7zip's Java side (com.hzy.lib7z, not served here): extracts an archive (7z, and
// the formats commons-compress reads as a stream: zip, tar, jar, ar, cpio, arj) into a folder,
// handing on to commons-compress. Returns 0 when extracted, else the error code also given to onError.
package com.hzy.lib7z;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Z7Extractor {

    public static final int ERROR_EXTRACT = 1;

    public static int extractFile(String filePath, String outPath, ExtractCallback callback) {
        File file = new File(filePath);
        File outDir = new File(outPath);
        try {
            byte[] head = new byte[6];
            try (InputStream in = Files.newInputStream(file.toPath())) {
                in.read(head);
            }
            if (SevenZFile.matches(head, head.length)) {
                try (SevenZFile archive = SevenZFile.builder().setFile(file).get()) {
                    int total = 0;
                    for (SevenZArchiveEntry ignored : archive.getEntries()) {
                        total++;
                    }
                    int done = 0;
                    SevenZArchiveEntry entry;
                    while ((entry = archive.getNextEntry()) != null) {
                        try (InputStream in = entry.isDirectory() ? null : archive.getInputStream(entry)) {
                            write(outDir, entry, in);
                        }
                        callback.onProgress(entry.getName(), ++done * 100L / total);
                    }
                }
            } else {
                try (ArchiveInputStream<?> archive = new ArchiveStreamFactory().createArchiveInputStream(
                        new BufferedInputStream(Files.newInputStream(file.toPath())))) {
                    ArchiveEntry entry;
                    while ((entry = archive.getNextEntry()) != null) {
                        write(outDir, entry, entry.isDirectory() ? null : archive);
                        callback.onProgress(entry.getName(), archive.getBytesRead() * 100L / Math.max(1, file.length()));
                    }
                }
            }
            return 0;
        } catch (IOException e) {
            callback.onError(ERROR_EXTRACT, String.valueOf(e.getMessage()));
            return ERROR_EXTRACT;
        }
    }

    private static void write(File outDir, ArchiveEntry entry, InputStream in) throws IOException {
        File target = new File(outDir, entry.getName());
        if (in == null) {
            target.mkdirs();
        } else {
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
