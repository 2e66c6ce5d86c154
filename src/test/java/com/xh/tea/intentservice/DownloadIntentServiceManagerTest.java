/*
 * Checks that downloading a material's audio ends in a success broadcast that points at a local
 * copy of the right bytes. A five-byte recording is uploaded to BackendStandIn, and the manager is
 * asked to download it for task1. The test takes the service intent the manager started and calls
 * DownLoadAudioIntentService.onHandleIntent itself. It then pumps the main looper until the
 * broadcast arrives and compares the file at the reported local path with the uploaded bytes.
 */
package com.xh.tea.intentservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xh.ascstu.R;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class DownloadIntentServiceManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final int port = app.getResources().getInteger(R.integer.xh_server_http_port);
    private BackendStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        Utils.init(app);
        standIn = new BackendStandIn().start(port);
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /** Puts the recording on the stand-in's file server; answers where it can be fetched. */
    private String upload(byte[] audio) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/XHFileServer/file/upload/CA104004").openConnection();
        connection.setDoOutput(true);
        // A hand-built multipart body with boundary b0: one part named file, with filename
        // memo.amr, holding the audio, followed by the closing boundary.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (OutputStream out = connection.getOutputStream()) {
            out.write("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"memo.amr\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            out.write(audio);
            out.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The leading .* is greedy, so the last quoted value starting with http on a line is kept;
        // if nothing matches, the answer comes back unchanged.
        return answer.replaceAll(".*\"(http[^\"]+)\".*", "$1");
    }

    @Test
    public void materialAudioIsFetchedAndTheScreensAreToldWhereItIs() throws Exception {
        byte[] audio = {1, 2, 3, 4, 5};
        String url = upload(audio);
        AtomicReference<AudioDownLoadBean> done = new AtomicReference<>();
        ContextMessage.IMessageListener listener = (action, obj) -> {
            if ("action_action_down_audio_success".equals(action)) {
                done.set((AudioDownLoadBean) obj);
            }
        };
        ContextMessage.addMessageListener(listener);
        try {
            DownloadIntentServiceManager.getInstance().startDownloadService("task1", "m1", url, "");
            Intent intent = shadowOf(app).getNextStartedService();
            Robolectric.buildIntentService(DownLoadAudioIntentService.class, intent).create().get().onHandleIntent(intent);
            // Polls for up to five seconds, idling the main looper each round so the broadcast can
            // be delivered; on timeout, bean stays null and assertNotNull fails.
            long end = System.currentTimeMillis() + 5000;
            while (done.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            AudioDownLoadBean bean = done.get();
            assertNotNull(bean);
            assertEquals("task1", bean.getAnswerSheetTaskId());
            assertArrayEquals(audio, Files.readAllBytes(Paths.get(bean.getLocalAudioUrl())));
        } finally {
            // Removed in finally so the listener does not outlive this test, even when an
            // assertion fails.
            ContextMessage.removeMessageListener(listener);
        }
    }
}
