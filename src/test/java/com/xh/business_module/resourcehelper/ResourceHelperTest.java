package com.xh.business_module.resourcehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.StandInSeed.await;
import static standin.StandInSeed.seed;

import android.app.Application;

import com.xh.ascstu.R;
import com.xh.business_module.db.ResourceInfo;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        String[] url = new String[1];
        HttpBaseUpload.httpUpload("http://files.example/FileServer/file/upload/CA104004", pdf.getPath(), new RequestCallBack.UploadListener() {
            public void onProgress(double progress) {
            }

            public void onSuccess(String requestUrl, String message, String u, String... urls) {
                url[0] = u;
            }

            public void onFailed(String requestUrl, int errorCode, String errorMsg) {
            }
        });
        await(() -> url[0] != null);
        seed(app, "resources", "{\"sourceId\":\"s1\",\"type\":8,\"appSubType\":1,\"zipUrl\":\"" + url[0] + "\"}");

        Boolean[] decode = new Boolean[1];
        ResourceHelper.getInstance().downloadResourceOnly(null, "t1", "s1", 2, new Listener() {
            @Override
            public void downLoadSuccess(boolean needDecode) {
                decode[0] = needDecode;
            }
        });
        await(() -> decode[0] != null);
        assertEquals(false, decode[0]);

        ResourceInfo[] found = new ResourceInfo[1];
        ResourceHelper.getInstance().checkResourceExit("s1", "t1", new ICheckResourceHasDownLoadCallBackListener() {
            public void callBackResource(ResourceInfo resourceInfo) {
                found[0] = resourceInfo;
            }

            public void resourceNotExists() {
            }
        });
        assertEquals("%PDF-1.4 lesson", new String(Files.readAllBytes(new File(found[0].getDownloadFilePath()).toPath()), StandardCharsets.UTF_8));
        assertEquals("t1", found[0].getTaskId());
    }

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
