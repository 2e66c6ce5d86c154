package com.xh.comm.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.xh.ascstu.R;
import com.xh.common.util.Utils;
import com.xuehai.zhitongyun7za.CwpCallback;
import com.xuehai.zhitongyun7za.ZhitongyunCwpTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/**
 * A micro-lesson course (.cwp) is unzipped and the videos it names are fetched by the
 * batch_download_action service from the file server.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBeanBatchDownloadManagerTest {

    /**
     * The Robolectric application; its cache dir holds the clip, the course sources and the packed
     * archives.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn standIn;
    /**
     * Set by the success callback; JUnit makes a new instance per test, so both fields start empty
     * in each test.
     */
    private Map<String, String> downloaded;
    /**
     * Read by `await` in both tests; when the course names no videos, success still arrives but
     * with a null map, which the second test asserts.
     */
    private boolean succeeded;
    /**
     * Any failure or unzip error throws through `fail`, so an error surfaces as that error message
     * rather than as a timeout.
     */
    private final CloudBeanBatchDownloadManager.IBatchDownloadCallback callback = new CloudBeanBatchDownloadManager.IBatchDownloadCallback() {
        @Override
        public void onDownloadSuccess(Map<String, String> urlPathMap) {
            succeeded = true;
            downloaded = urlPathMap;
        }

        @Override
        public void onDownloadFailed(int errorNo, String errMsg) {
            fail(errMsg);
        }

        @Override
        public void onUnZipFailed(int errorNo, String errMsg) {
            fail(errMsg);
        }
    };

    @Before
    public void setUp() throws Exception {
        Utils.init(app);
        standIn = new BackendStandIn().start(app.getResources().getInteger(R.integer.xh_server_http_port));
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void courseVideosAreDownloadedByTheBatchService() throws Exception {
        byte[] video = "video bytes".getBytes(StandardCharsets.UTF_8);
        File clip = new File(app.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), video);
        // A one-element array lets the anonymous observer hand the URL back, since the captured
        // local must be effectively final.
        String[] url = new String[1];
        UploadFileManager.getInstance().singleUpload(clip.getPath(), new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> urls) {
                url[0] = urls.get(0);
            }

            @Override
            public void onFailedCallBack(String requestUrl, int errorCode, String errorMsg) {
                fail(errorMsg);
            }
        }, false);
        // The upload answers asynchronously; the course text can only be built once the URL is
        // known.
        await(() -> url[0] != null);
        // The course text has a layer line and a `Video 0,` line that carries the uploaded URL;
        // that URL is the only one the download map is expected to hold.
        File cwp = course("lesson", "NewLayer L|lesson,1,1,audio\nVideo 0," + url[0] + "\n");

        CloudBeanBatchDownloadManager manager = new CloudBeanBatchDownloadManager();
        manager.unzipCwpFile(cwp.getPath(), callback);
        // Unzipping runs off the test thread, so poll until a service start has been recorded.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent intent = shadowOf(app).getNextStartedService();
        // Resolving through the package manager proves that the intent targets
        // `BatchDownloadService` in the manifest, not just any component.
        ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
        assertEquals(BatchDownloadService.class.getName(), service.serviceInfo.name);
        // The recorded intent is replayed into a real service instance, with `onHandleIntent`
        // called directly on the test thread.
        Robolectric.buildIntentService(BatchDownloadService.class, intent).create().get().onHandleIntent(intent);
        await(() -> succeeded);

        // The map goes from each URL to its local file: one video, stored under `url[0]`, whose
        // bytes must equal the uploaded "video bytes".
        assertEquals(1, downloaded.size());
        assertArrayEquals(video, Files.readAllBytes(new File(downloaded.get(url[0])).toPath()));
        manager.clear();
    }

    @Test
    public void courseWithoutVideosSucceedsAtOnceWithoutTheService() throws Exception {
        // Only a layer line and no `Video` line, so nothing needs downloading.
        File cwp = course("plain", "NewLayer L|plain,1,1,audio\n");

        CloudBeanBatchDownloadManager manager = new CloudBeanBatchDownloadManager();
        manager.unzipCwpFile(cwp.getPath(), callback);
        await(() -> succeeded);

        assertNull(downloaded);
        // Success without any recorded start shows that the service is skipped entirely for a
        // course with no videos.
        assertNull(shadowOf(app).peekNextStartedService());
        manager.clear();
    }

    /**
     * A course file named name.cwp holding name.tcwe with the given text.
     */
    private File course(String name, String tcwe) throws Exception {
        // Sources go in a separate `-src` folder so they don't clash with the `.cwp` file written
        // beside it in the cache dir.
        File dir = new File(app.getCacheDir(), name + "-src");
        dir.mkdirs();
        Files.write(new File(dir, name + ".tcwe").toPath(), tcwe.getBytes(StandardCharsets.UTF_8));
        File cwp = new File(app.getCacheDir(), name + ".cwp");
        // `CompressCwp` returns 0 on success; the progress callback is required but not used here.
        assertEquals(0, ZhitongyunCwpTools.CompressCwp(cwp.getPath(), dir.getPath(), new CwpCallback() {
            public void onScanBegin() {
            }

            public void onScanEnd(int i) {
            }

            public void onTinyProgress(int i, int i1, int i2) {
            }

            public void onHugeProgress(int i, int i1) {
            }

            public void onCleanBegin() {
            }

            public void onCleanEnd() {
            }
        }));
        assertNotNull(cwp);
        return cwp;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each wait gets ten seconds before the assertion below stops the test with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Draining the main looper runs callbacks posted there; the short sleep lets worker
            // threads move on between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
