/*
 * Tests BatchUploadFileManager against BatchUploadFileManager's upload service and
 * BackendStandIn's file server. Three beans go in out of index order and one of them names a file
 * that does not exist. The test runs the started UploadFileService itself, then polls until the
 * batch callback delivers its address list. It expects the addresses sorted by bean index, with
 * the missing file simply left out.
 */
package com.xh.comm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xh.ascstu.R;
import com.xh.comm.bean.UploadFileBean;
import com.xh.common.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.BackendStandIn;

/**
 * A batch of files goes to the file server through the upload service; the addresses come back in
 * the batch's index order, and a file that fails leaves no address.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchUploadFileManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn standIn;

    @Before
    public void setUp() throws Exception {
        Utils.init(app);
        // The backend listens on the app's configured server port so the upload service's requests
        // are answered locally.
        standIn = new BackendStandIn().start(app.getResources().getInteger(R.integer.xh_server_http_port));
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void uploadedAddressesComeBackInIndexOrderWithoutTheFailedFile() throws Exception {
        File a = new File(app.getCacheDir(), "a.webp");
        File b = new File(app.getCacheDir(), "b.webp");
        Files.write(a.toPath(), new byte[]{1});
        Files.write(b.toPath(), new byte[]{2});
        ArrayList<UploadFileBean> beans = new ArrayList<>();
        // Added in index order 1, 2, 0, so any sorting of the result must come from the indexes
        // and not from insertion order.
        beans.add(new UploadFileBean(1, b.getPath()));
        // Index 2 points at a file that is never written, so it cannot be uploaded.
        beans.add(new UploadFileBean(2, new File(app.getCacheDir(), "missing.webp").getPath()));
        beans.add(new UploadFileBean(0, a.getPath()));
        List<List<String>> results = new ArrayList<>();

        BatchUploadFileManager.getInstance().batchUpload(beans, false, new BatchUploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineUrlArray) {
                results.add(onlineUrlArray);
            }

            @Override
            public void onFailedCallBack(String errorPath, int errorCode, String tip) {
                // The test treats a call here as a failure: the missing file is expected to be
                // left out of the list, not reported.
                fail(tip);
            }
        });
        Intent intent = shadowOf(app).getNextStartedService();
        // Runs the upload service's handler directly on the test thread with the intent that
        // batchUpload started.
        Robolectric.buildIntentService(UploadFileService.class, intent).create().get().onHandleIntent(intent);
        // Polls every 20 ms for up to 10 s, idling the main looper so that a callback posted there
        // can run.
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        List<String> urls = results.get(0);
        // Only two addresses come back, for the files that exist.
        assertEquals(2, urls.size());
        // Index 0 (a.webp) comes first and index 1 (b.webp) second, whatever order the beans were
        // added in.
        assertTrue(urls.get(0), urls.get(0).endsWith("/a.webp"));
        assertTrue(urls.get(1), urls.get(1).endsWith("/b.webp"));
    }
}
