/*
 * Covers restoring one PDF page's handwriting end to end. A note file is uploaded to
 * BackendStandIn's file server, and a note-cache record for task pdf1 is seeded that points page 3
 * at it. The note-cache recover service is then run and must post the cache, and the one-page
 * recover service must post that page's handwriting unchanged. StartServiceHelper only starts
 * intents, so the test takes each started intent and runs its service itself. Results arrive as
 * ContextMessage actions, which a listener collects in a map.
 */
package com.xh.business_module.notemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInSeed.await;
import static standin.StandInSeed.seed;

import android.app.Application;
import android.content.Intent;

import com.xh.ascstu.R;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;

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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.BackendStandIn;

/**
 * A PDF page note saved on the server by another device is found when the task's note cache is
 * recovered, and restored by the one-page recover service.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfNoteCacheRecorverOnePageServiceTest {
    /**
     * Handwriting content kept in the uploaded note file; the restored page must equal it exactly.
     */
    private static final String NOTE = "800,600,800,600&1.0@3.0@=1#-16777216#10,10,0.5;60,40,0.5#10,10,60,40#0,3";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Last payload seen for each action name. A ConcurrentHashMap is used because the listener
     * writes to it while await polls it.
     */
    private final Map<String, Object> actions = new ConcurrentHashMap<>();
    private final ContextMessage.IMessageListener actionListener = (action, obj) -> actions.put(action, obj);
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        Utils.init(app);
        // Starts the backend on the server HTTP port the app reads from its resources, so the
        // app's own requests reach it.
        backend = new BackendStandIn().start(app.getResources().getInteger(R.integer.xh_server_http_port));
        // Registered before any service runs, so no success action can be missed.
        ContextMessage.addMessageListener(actionListener);
    }

    @After
    public void tearDown() {
        ContextMessage.removeMessageListener(actionListener);
        backend.stop();
    }

    @Test
    public void serverNoteOfAPageIsDownloadedAndRestored() throws Exception {
        File note = new File(app.getCacheDir(), "note.txt");
        Files.write(note.toPath(), NOTE.getBytes(StandardCharsets.UTF_8));
        // A one-element array lets the anonymous callback hand back the uploaded address.
        String[] uploaded = new String[1];
        HttpBaseUpload.httpUpload("http://files.example/FileServer/file/upload/CA104004", note.getPath(), new RequestCallBack.UploadListener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onSuccess(String requestUrl, String message, String url, String... urls) {
                uploaded[0] = url;
            }

            @Override
            public void onFailed(String requestUrl, int errorCode, String errorMsg) {
            }
        });
        // Blocks until onSuccess has stored the file server's address; a failed upload leaves it
        // null and await ends in a timeout.
        await(() -> uploaded[0] != null);
        // Seeds a note cache for pdf1 with teacher area 800x600 and scale 1.5, whose single note
        // (page 3) points at the uploaded file.
        seed(app, "noteCaches", "{\"taskId\":\"pdf1\",\"teaAreaWidth\":800,\"teaAreaHeight\":600,\"teaScale\":1.5,"
                + "\"notes\":[{\"pageNo\":3,\"serverPath\":\"" + uploaded[0] + "\"}]}");

        // opening the PDF: the task's note cache is recovered first
        StartServiceHelper.getInstance().startRecoverNoteCacheService("pdf1");
        // Robolectric records started services without running them, so the test takes the intent
        // StartServiceHelper started.
        Intent recover = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(NoteCacheRecoverIntentService.class, recover).create().startCommand(0, 1);
        // The payload of the success action is the recovered cache, which is checked against the
        // seeded width and scale.
        await(() -> actions.containsKey("recover_note_cache_success"));
        GetNoteCacheDataResponseBean cache = (GetNoteCacheDataResponseBean) actions.get("recover_note_cache_success");
        assertEquals(800, cache.getTeaAreaWidth());
        assertEquals(1.5f, cache.getTeaScale(), 0f);

        // Asks for the handwriting of page 3 of pdf1, which the seeded cache links to the uploaded
        // note.
        StartServiceHelper.getInstance().startRecoverOnePageNoteServicePdf("pdf1", 3, 3, false);
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(PdfNoteCacheRecorverOnePageService.class, intent).create().startCommand(0, 1);
        await(() -> actions.containsKey("recover_current_page_handwriting"));
        RecoverNoteCache restored = (RecoverNoteCache) actions.get("recover_current_page_handwriting");
        assertEquals("pdf1", restored.getTaskId());
        assertEquals(3, restored.getPageNo());
        // The downloaded note text must match NOTE character for character.
        assertEquals(NOTE, restored.getHandWrite());
    }

}
