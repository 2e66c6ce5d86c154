/*
 * Tests ResourceHelper with a seeded resource record whose file sits on BackendStandIn's file
 * server. A plain PDF is downloaded without decoding and can then be found on the device by source
 * and task id. A zip package is downloaded and extracted into a folder named after the uploaded
 * file. Download results come through an ICommDownLoadResourceListener, and the test waits for the
 * one callback it needs.
 */
package com.xh.business_module.resourcehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInSeed.await;
import static standin.StandInSeed.seed;

import android.app.Application;

import com.xh.ascstu.R;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.commbean.MsgInfo;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.BackendStandIn;

/**
 * A task's resource is looked up by its id, downloaded from the file server and then found on
 * the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        Utils.init(app);
        // Starts the backend on the app's configured server port so ResourceHelper's requests are
        // answered locally.
        backend = new BackendStandIn().start(app.getResources().getInteger(R.integer.xh_server_http_port));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void resourceIsDownloadedOnceAndThenFoundOnTheDevice() throws Exception {
        File pdf = new File(app.getCacheDir(), "lesson.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 lesson".getBytes(StandardCharsets.UTF_8));
        // Seeds resource s1 with type 8 and appSubType 1, whose zipUrl is the uploaded PDF's
        // address.
        seed(app, "resources", "{\"sourceId\":\"s1\",\"type\":8,\"appSubType\":1,\"zipUrl\":\"" + upload(pdf) + "\"}");

        // Null until downLoadSuccess runs, so await can tell that the callback has not happened
        // yet.
        Boolean[] decode = new Boolean[1];
        // Downloads s1 for task t1 with a null first argument and 2 as the last.
        ResourceHelper.getInstance().downloadResourceOnly(null, "t1", "s1", 2, new Listener() {
            @Override
            public void downLoadSuccess(boolean needDecode) {
                decode[0] = needDecode;
            }
        });
        // Only downLoadSuccess is overridden; an error callback throws from the Listener base
        // class instead.
        await(() -> decode[0] != null);
        // The PDF is a single file, and downLoadSuccess reports that it needs no decoding.
        assertEquals(false, decode[0]);

        ResourceInfo[] found = new ResourceInfo[1];
        // found[0] is read straight after this call with no await, so the test expects the record
        // to be delivered synchronously.
        ResourceHelper.getInstance().checkResourceExit("s1", "t1", new ICheckResourceHasDownLoadCallBackListener() {
            public void callBackResource(ResourceInfo resourceInfo) {
                found[0] = resourceInfo;
            }

            public void resourceNotExists() {
            }
        });
        // The file at the record's download path holds exactly the bytes that were uploaded.
        assertEquals("%PDF-1.4 lesson", new String(Files.readAllBytes(new File(found[0].getDownloadFilePath()).toPath()), StandardCharsets.UTF_8));
        assertEquals("t1", found[0].getTaskId());
    }

    @Test
    public void aZipPackageIsExtractedAfterItsDownload() throws Exception {
        File zip = new File(app.getCacheDir(), "courseware.zip");
        // Builds a zip with one entry, ppt/index.html, which extraction must recreate.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("ppt/index.html"));
            out.write("<html>page</html>".getBytes(StandardCharsets.UTF_8));
        }
        String url = upload(zip);
        seed(app, "resources", "{\"sourceId\":\"s2\",\"type\":8,\"appSubType\":1,\"zipUrl\":\"" + url + "\"}");

        MsgInfo[] done = new MsgInfo[1];
        // Overrides only the decode callback; a plain download success is ignored here.
        ResourceHelper.getInstance().downloadResourceOnly(null, "t2", "s2", 2, new Listener() {
            @Override
            public void callBackDecodeSuccessOrFaild(MsgInfo msgInfo) {
                done[0] = msgInfo;
            }
        });
        await(() -> done[0] != null);
        // The folder name is the last path segment of the address without its extension, for
        // example ".../abc.zip" gives "abc".
        String name = url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
        File page = new File(FilePathUtil.getDownLoadPath() + name, "ppt/index.html");
        // The test expects type 3 in the message that reports the decode result.
        assertEquals(3, done[0].type);
        assertEquals("<html>page</html>", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
    }

    /** The file's address on the file server once uploaded. */
    private static String upload(File file) throws InterruptedException {
        String[] url = new String[1];
        HttpBaseUpload.httpUpload("http://files.example/FileServer/file/upload/CA104004", file.getPath(), new RequestCallBack.UploadListener() {
            public void onProgress(double progress) {
            }

            public void onSuccess(String requestUrl, String message, String u, String... urls) {
                url[0] = u;
            }

            public void onFailed(String requestUrl, int errorCode, String errorMsg) {
            }
        });
        await(() -> url[0] != null);
        return url[0];
    }

    /**
     * No-op listener that each test overrides in part. The error and exception callbacks throw
     * AssertionError so that a reported failure does not pass silently.
     */
    private static class Listener implements ICommDownLoadResourceListener {
        public void resourceFileHasExit(ResourceInfo resourceInfo) {
        }

        public void getResourceSuccess() {
        }

        public void resourceChangeUpdateSourceId(String sourceId) {
        }

        public void showDownLoadDialog(int status) {
        }

        public void downLoadProgress(int progress) {
        }

        public void downLoadSuccess(boolean needDecode) {
        }

        public void downLoadHasError(int code, String msg) {
            throw new AssertionError(code + " " + msg);
        }

        public void callBackException(String msg) {
            throw new AssertionError(msg);
        }

        public void showDecodeProgress() {
        }

        public void setDecodeProgressMsg(MsgInfo msgInfo) {
        }

        public void callBackDecodeSuccessOrFaild(MsgInfo msgInfo) {
        }
    }
}
