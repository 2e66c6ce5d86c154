/*
 * Stores strings as files under the app cache directory and keeps their file names in an
 * access-ordered map. Reading or writing an entry marks it recent, and going past 1000 entries
 * deletes the least recently used file. Every public method locks the lazily created instance, so
 * each file and the map change together.
 */
package com.xh.business_module.cache;

import com.xh.common.util.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 字符串的磁盘缓存（应用缓存目录下的 disk_lru_cache），最多 MAX_ENTRIES 条，超出时删去最久未用的
 */
public class DiskLruCacheHelper {

    private static final int MAX_ENTRIES = 1000;
    private static DiskLruCacheHelper instance;
    private final File dir;
    /**
     * Access order (true) makes put and get move a key to the end, so the eldest entry is the
     * least recently used one; its file is deleted along with the map entry.
     */
    private final LinkedHashMap<String, Boolean> keys = new LinkedHashMap<String, Boolean>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            if (size() > MAX_ENTRIES) {
                new File(dir, eldest.getKey()).delete();
                return true;
            }
            return false;
        }
    };

    private DiskLruCacheHelper() {
        dir = new File(Utils.getContext().getCacheDir(), "disk_lru_cache");
        dir.mkdirs();
        // Files left from earlier runs are loaded in directory-listing order, not by last use, so
        // that listing decides which of them is evicted first.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                keys.put(file.getName(), true);
            }
        }
    }

    public static synchronized DiskLruCacheHelper getInstance() {
        if (instance == null) {
            instance = new DiskLruCacheHelper();
        }
        return instance;
    }

    private File fileOf(String key) {
        // Hex hash of the key, then the key with every character other than letters, digits, _ and
        // - replaced by _; for example "a/b" ends in "_a_b". The hash prefix helps tell apart keys
        // that sanitize alike.
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_-]", "_"));
    }

    public synchronized void put(String key, String value) {
        try {
            Files.write(fileOf(key).toPath(), value.getBytes(StandardCharsets.UTF_8));
            keys.put(fileOf(key).getName(), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 没有缓存时为 null
     */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        // Lookup made only to mark the entry as recently used.
        keys.get(file.getName());
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
