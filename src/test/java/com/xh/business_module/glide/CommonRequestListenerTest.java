/*
 * Checks that an image load through SmartGlideUtil leaves no new worker threads alive once it has
 * finished. One failing load of a missing file runs first, so that threads it starts for the rest
 * of the process are already in the snapshot of live threads. A second load then runs. The test
 * polls, draining the main looper, until no thread that is missing from the snapshot and has a
 * "pool-" name is left, or ten seconds pass.
 */
package com.xh.business_module.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xh.business_module.glide.observer.ILoadResultObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class CommonRequestListenerTest {

    @Test
    public void anImageLoadLeavesNoWorkerThreadBehindOnceItsWorkIsDone() throws Exception {
        // The first load starts the process-wide helpers (the log writer ...), which stay.
        loadMissingImage("first.png");
        // The snapshot is taken only after the first load has fully failed, so any thread that
        // load started is treated as old and ignored.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        loadMissingImage("second.png");

        List<Thread> workers = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            workers.clear();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Executors' default thread factory names its threads "pool-N-thread-M", so only
                // executor threads of that kind count; other threads started after the snapshot
                // are ignored.
                if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
                    workers.add(thread);
                }
            }
        } while (!workers.isEmpty() && System.currentTimeMillis() < end);
        // Comparing with an empty list, rather than checking isEmpty, puts the names of the
        // leftover threads into the failure message.
        assertEquals(new ArrayList<Thread>(), workers);
    }

    /**
     * Asks for a file that does not exist under the app's files directory, with disk caching off,
     * and returns once onLoadFailed has set the flag.
     */
    private static void loadMissingImage(String name) throws InterruptedException {
        AtomicBoolean failed = new AtomicBoolean();
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), name).getPath();
        SmartGlideUtil.getInstance().loadImage(path, DiskCacheStrategy.NONE, new ILoadResultObserver() {
            @Override
            public void onLoadSuccess(Bitmap bitmap, Object... args) {
            }

            @Override
            public void onLoadFailed(String errorMsg) {
                failed.set(true);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper on each round so that work posted to it, including the observer's
        // callbacks, can run; without the idle the flag could never be set.
        while (!failed.get() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails if no failure arrived within ten seconds, so the thread check in the test only
        // starts after a finished load.
        assertTrue(failed.get());
    }
}
