/*
 * Singleton that deletes zero-length downloaded files on one background thread so they get fetched
 * again. init turns checking on and clearAll turns it off. put queues one check per path, and a
 * shared atomic counter of queued checks caps the backlog at MAX_PENDING.
 */
package com.xh.filecheck;

import com.xh.common.log.HLog;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载到本地的文件（如图片缓存）的检测：init 后接受检测，空文件删掉，下次重新下载。
 * 同时排队的检测不超过 MAX_PENDING 个。
 */
public class FileCheckManager {

    private static final String TAG = "FileCheckManager";
    private static final int MAX_PENDING = 100;
    private static final FileCheckManager instance = new FileCheckManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicInteger pending = new AtomicInteger();
    /**
     * Used only as an on/off switch, where non-null means enabled; put uses its path argument as
     * given and never resolves it against this.
     */
    private volatile String basePath;

    public static FileCheckManager getInstance() {
        return instance;
    }

    /**
     * @param basePath 应用文件的根目录
     */
    public void init(String basePath) {
        this.basePath = basePath;
        HLog.d(TAG, "init: basePath=" + basePath);
    }

    public boolean canPut() {
        return basePath != null && pending.get() < MAX_PENDING;
    }

    /**
     * @param type 文件类型，1 图片
     */
    public void put(int type, String path, String url) {
        if (!canPut()) {
            return;
        }
        // Counted before queuing and released when the task ends, so canPut sees checks not yet
        // run; with 100 queued, put returns without checking.
        pending.incrementAndGet();
        executor.execute(() -> {
            File file = new File(path);
            if (file.exists() && file.length() == 0 && file.delete()) {
                HLog.d(TAG, "check: type=" + type + " empty file deleted: " + path + " url=" + url);
            }
            pending.decrementAndGet();
        });
    }

    public void clearAll() {
        // Later put calls are dropped; checks already queued still run.
        basePath = null;
    }
}
