/*
 * Checks that StartServiceHelper downloads a task's missing resource through
 * ResourceDownloadIntentService. A zip is uploaded to BackendStandIn, and resource s5 is seeded to
 * point at it. The test starts the download for task t5, takes the started intent and runs the
 * service's handler itself. AutoDownloadManager must report s5 as downloading just after that, and
 * no longer once the progress bean arrives on the ContextMessage bus.
 */
package com.xh.business_module.startservicehelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInSeed.await;
import static standin.StandInSeed.seed;

import android.app.Application;
import android.content.Intent;

import com.xh.ascstu.R;
import com.xh.business_module.autodownload.AutoDownloadManager;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.business_module.pushmsgservice.ResourceDownloadIntentService;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.BackendStandIn;

/**
 * A task whose resource is missing starts the download service; once the file is on the device
 * the desktop is told with a finished (status 4) progress of that resource.
 */
@RunWith(RobolectricTestRunner.class)
public class StartServiceHelperDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void missingResourceIsDownloadedAndReported() throws Exception {
        Utils.init(app);
        // The backend listens on the app's configured server port, and the finally block stops it
        // even when an assertion fails.
        BackendStandIn backend = new BackendStandIn().start(app.getResources().getInteger(R.integer.xh_server_http_port));
        try {
            File zip = new File(app.getCacheDir(), "slides.zip");
            // A zip with one entry, index.html, serves as the resource's package.
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("index.html"));
                out.write("slides".getBytes(StandardCharsets.UTF_8));
            }
            String[] url = new String[1];
            HttpBaseUpload.httpUpload("http://files.example/FileServer/file/upload/CA104004", zip.getPath(), new RequestCallBack.UploadListener() {
                public void onProgress(double progress) {
                }

                public void onSuccess(String requestUrl, String message, String u, String... urls) {
                    url[0] = u;
                }

                public void onFailed(String requestUrl, int errorCode, String errorMsg) {
                }
            });
            // Waits for the file server's address, which the seeded record uses as zipUrl.
            await(() -> url[0] != null);
            // Seeds resource s5 with type 5 and appSubType 2; the reported resource type is
            // expected to match the 5.
            seed(app, "resources", "{\"sourceId\":\"s5\",\"type\":5,\"appSubType\":2,\"zipUrl\":\"" + url[0] + "\"}");

            PptProgressBean[] done = new PptProgressBean[1];
            // Keeps the last progress bean sent with the PPT download action; other actions are
            // ignored.
            ContextMessage.addMessageListener((action, obj) -> {
                if ("action_socket_download_ppt_resource".equals(action)) {
                    done[0] = (PptProgressBean) obj;
                }
            });
            TaskDetail task = new TaskDetail();
            task.setTaskId("t5");
            task.setDesktopId("d1");
            task.setSourceId("s5");
            // The task links desktop d1 to source s5, so the progress is expected to name d1.
            task.setTaskType(8);
            StartServiceHelper.getInstance().startDownLoadPptService(task, true, false, false);

            // Robolectric records the started service without running it, so the test runs its
            // handler.
            Intent started = shadowOf(app).getNextStartedService();
            ResourceDownloadIntentService service = Robolectric.buildIntentService(ResourceDownloadIntentService.class, started).create().get();
            Method handle = ResourceDownloadIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            // onHandleIntent is found by reflection and made accessible so the test can call it
            // directly on the service instance.
            handle.invoke(service, started);
            // The download is already registered as in progress when the handler returns, so it
            // goes on after the handler has finished.
            assertEquals(true, AutoDownloadManager.getInstance().isDownloading("s5", null, null));
            // Waits for the progress action that reports the end of the download.
            await(() -> done[0] != null);

            // Status 4 reports the finished download, with the seeded type 5 and the task's
            // desktop d1.
            assertEquals(4, done[0].getStatus());
            assertEquals(5, done[0].getResourceType());
            assertEquals("d1", done[0].getDeskTopId());
            // Once finished, s5 is no longer reported as downloading.
            assertEquals(false, AutoDownloadManager.getInstance().isDownloading("s5", null, null));
        } finally {
            backend.stop();
        }
    }
}
