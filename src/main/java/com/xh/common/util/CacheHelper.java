package com.xh.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands objects too big for an Intent to a service: the sender puts one in and passes the key,
 * the service takes it out.
 */
public class CacheHelper {
    private static final CacheHelper instance = new CacheHelper();
    private final Map<Long, Object> memCache = new ConcurrentHashMap<>();
    private final AtomicLong lastKey = new AtomicLong();

    public static CacheHelper getInstance() {
        return instance;
    }

    /**
     * @return the key, always above 0
     */
    public long putDataToMemCache(Object data) {
        // Keys count up from 1 and are not reused while the process lives.
        long key = lastKey.incrementAndGet();
        memCache.put(key, data);
        return key;
    }

    public Object getDataFromMemCache(long key) {
        // Returns null for an unknown or already removed key. The entry stays until
        // removeDataFromMemory, so the taker must remove it.
        return memCache.get(key);
    }

    public void removeDataFromMemory(long key) {
        memCache.remove(key);
    }
}
