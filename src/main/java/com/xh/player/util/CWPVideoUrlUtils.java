/*
 * Walks the unzipped course folder recursively and reads each .tcwe file as UTF-8 text. From that
 * text it gathers every http or https address ending in .m3u8 or .mp4, keeping the first
 * occurrence of each in the order found.
 */
package com.xh.player.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The online videos a course file plays: every video url (m3u8, mp4) named in the .tcwe project
 * files of the unzipped course, each once.
 */
public class CWPVideoUrlUtils {

    private static final Pattern VIDEO_URL = Pattern.compile("https?://[^\\s,\"\\]]+?\\.(?:m3u8|mp4)");

    public static List<String> getVideoUrlsList(String unzipPath) {
        List<String> urls = new ArrayList<>();
        collect(new File(unzipPath), urls);
        return urls;
    }

    private static void collect(File dir, List<String> urls) {
        File[] children = dir.listFiles();
        // listFiles gives null for a path that is not a readable folder, so a wrong unzip path
        // yields an empty list rather than an error.
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, urls);
            } else if (child.getName().endsWith(".tcwe")) {
                try {
                    Matcher matcher = VIDEO_URL.matcher(new String(Files.readAllBytes(child.toPath()), StandardCharsets.UTF_8));
                    while (matcher.find()) {
                        if (!urls.contains(matcher.group())) {
                            urls.add(matcher.group());
                        }
                    }
                } catch (IOException e) {
                    // A .tcwe file that cannot be read is skipped, and the walk goes on with the
                    // rest.
                    e.printStackTrace();
                }
            }
        }
    }
}
