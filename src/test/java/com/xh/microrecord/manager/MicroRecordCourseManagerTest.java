package com.xh.microrecord.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.xh.ascstu.R;
import com.xh.business_module.db.MicroRecordCourseEntity;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.MicroRecordCourseDaoHelper;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.util.Utils;
import com.hzy.lib7z.ExtractCallback;
import com.hzy.lib7z.Z7Extractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/**
 * The teacher records a micro-lesson on a task's document: it is packed into a course file,
 * kept in the task's list and uploaded with its record to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroRecordCourseManagerTest {

    private BackendStandIn standIn;

    @Before
    public void setUp() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        standIn = new BackendStandIn().start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.xh_server_http_port));
    }

    @After
    public void tearDown() {
        // The audio source is set through a static method of ShadowAudioRecord, so it is cleared
        // so that later tests don't read from this test's microphone.
        ShadowAudioRecord.clearSource();
        standIn.stop();
    }

    @Test
    public void recordedLessonIsPackedListedAndUploaded() throws Exception {
        // The task's document, bound to task1 through source id src1, which the task row below
        // also names.
        ResourceInfoDaoHelper.getInstance().insert(new ResourceInfo("src1", "task1", 8, 0, "http://files.example/doc.pdf", "", ""));
        TaskDetail task = new TaskDetail();
        task.setTaskId("task1");
        task.setSourceId("src1");
        TaskDetailDaoHelper.getInstance().insert(task);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);

        // the microphone: the recorder's first read tells that recording is under way
        AtomicBoolean heard = new AtomicBoolean();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                heard.set(true);
                return sizeInBytes;
            }
        });
        MicroRecordCourseManager manager = new MicroRecordCourseManager("task1", true, parent, true);
        // Runs the main-thread work posted while the manager was built, before recording starts.
        shadowOf(Looper.getMainLooper()).idle();
        manager.startRecord(null);
        assertTrue(manager.isRecording());
        await(heard::get);
        // Ends the recording with the flag set to true. The packing and the upload then happen
        // asynchronously, hence the wait below.
        manager.stopRecord(true);
        await(() -> {
            List<MicroRecordCourseEntity> courses = MicroRecordCourseDaoHelper.getInstance().findAllByTaskId("task1");
            // Waits for exactly one course row for task1 that is marked as uploaded.
            return courses.size() == 1 && courses.get(0).isUploaded();
        });

        MicroRecordCourseEntity course = MicroRecordCourseDaoHelper.getInstance().findAllByTaskId("task1").get(0);
        // The first course of task1 is expected to get the id task1-1.
        assertEquals("task1-1", course.getMicroRecordId());
        assertTrue(course.getCourseUrl().startsWith("http"));
        File unpacked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "unpacked");
        // Zero is the expected result of a successful extraction. The callback ignores progress
        // and errors.
        assertEquals(0, Z7Extractor.extractFile(course.getCoursePath(), unpacked.getPath(), new ExtractCallback() {
            public void onProgress(String name, long ratio) {
            }

            public void onError(int errorCode, String message) {
            }
        }));
        File[] projects = unpacked.listFiles((dir, name) -> name.endsWith(".tcwe"));
        assertEquals(1, projects.length);
        assertTrue(new String(Files.readAllBytes(projects[0].toPath()), StandardCharsets.UTF_8).startsWith("ScaleInfo "));
    }

    /**
     * Polls for up to 15 s, idling the main looper and sleeping 20 ms on each pass. Once the
     * deadline passes, the assertion fails.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
