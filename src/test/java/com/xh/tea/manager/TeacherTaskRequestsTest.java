package com.xh.tea.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xh.ascstu.R;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/**
 * The teacher's task requests against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherTaskRequestsTest {
    private final int port = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.xh_server_http_port);
    private BackendStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        Utils.init(RuntimeEnvironment.getApplication());
        standIn = new BackendStandIn().start(port);
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /**
     * Sends body as a POST and returns the answer as UTF-8; on an error status, getInputStream
     * throws an IOException, which fails the test.
     */
    private String post(String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The uploaded content is the file name itself, so a1.amr and a2.amr produce different files.
     * The greedy .* keeps the last quoted http value on the line.
     */
    private String uploadAudio(String name) throws Exception {
        String answer = post("/XHFileServer/file/upload/CA104004", "multipart/form-data; boundary=b0",
                ("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name + "\"\r\n\r\n" + name + "\r\n--b0--\r\n")
                        .getBytes(StandardCharsets.UTF_8));
        return answer.replaceAll(".*\"(http[^\"]+)\".*", "$1");
    }

    /**
     * Every helper task shares classroom c1 and desktop d1, matching the task registered on the
     * backend in the attribute test.
     */
    private static TaskDetail task(String taskId) {
        TaskDetail task = new TaskDetail();
        task.setTaskId(taskId);
        task.setClassroomId("c1");
        task.setDesktopId("d1");
        return task;
    }

    /**
     * Polls for up to five seconds, idling the main looper between checks so callbacks posted to
     * it run; fails with timed out.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void attributeOfAPublishedTaskIsSetAndOneOfADeletedTaskFails() throws Exception {
        // Only t1 is registered; gone never is, so the second setAttribute is expected to fail.
        post("/standin/tasks", "application/json", "{\"taskId\":\"t1\",\"classroomId\":\"c1\",\"desktopId\":\"d1\"}".getBytes(StandardCharsets.UTF_8));
        List<String> results = new CopyOnWriteArrayList<>();
        CloudBeanPublicReqManager.CloudBeanCallBack callBack = new CloudBeanPublicReqManager.CloudBeanCallBack() {
            @Override
            public void onFails(String msg) {
                results.add("fail");
            }

            @Override
            public void onSuccess() {
                results.add("ok");
            }
        };
        CloudBeanPublicReqManager.getInstance().setAttribute(true, 4, task("t1"), callBack);
        // Waiting for the first result before the second call fixes the order, so the list must
        // read ok then fail.
        await(() -> results.size() == 1);
        CloudBeanPublicReqManager.getInstance().setAttribute(true, 4, task("gone"), callBack);
        await(() -> results.size() == 2);
        assertEquals(List.of("ok", "fail"), results);
    }

    @Test
    public void eachDownloadedAudioIsKeptWithItsOwnTask() throws Exception {
        // Rows for a1 and a2 exist before the downloads, so each download's local path can be read
        // back from the DAO.
        TaskDetailDaoHelper.getInstance().insert(task("a1"));
        TaskDetailDaoHelper.getInstance().insert(task("a2"));
        List<String> done = new CopyOnWriteArrayList<>();
        CheckOutAudioFileManager.CheckOutResultObserver observer = new CheckOutAudioFileManager.CheckOutResultObserver() {
            @Override
            public void onDownloadStart(boolean... shouldWait) {
            }

            @Override
            public void onDownloadProgress(int percent) {
            }

            @Override
            public void onDownloadSuccess(String taskId, String localPath) {
                done.add(taskId);
            }

            @Override
            public void onDownloadFailed(int errorCode, String errorMsg) {
                done.add("failed");
            }

            @Override
            public void onImmediatePlay(String taskId, String localAudioPath) {
            }
        };
        CheckOutAudioFileManager.getInstance().checkLocalFile("a1", uploadAudio("a1.amr"), "", observer);
        CheckOutAudioFileManager.getInstance().checkLocalFile("a2", uploadAudio("a2.amr"), "", observer);
        // A failure is also counted, so the size reaches 2 either way; the path checks below tell
        // success from failure.
        await(() -> done.size() == 2);

        // Each row's path ends with its own file name, which would not hold if the two results
        // were stored under swapped task ids.
        assertTrue(TaskDetailDaoHelper.getInstance().queryTaskDetailById("a1").getLocalAudioPath().endsWith("a1.amr"));
        assertTrue(TaskDetailDaoHelper.getInstance().queryTaskDetailById("a2").getLocalAudioPath().endsWith("a2.amr"));
    }

    /**
     * Builds an observer that adds the task id on success, or failed on failure, to the given list
     * and ignores the other callbacks.
     */
    private static CheckOutAudioFileManager.CheckOutResultObserver heardBy(List<String> done) {
        return new CheckOutAudioFileManager.CheckOutResultObserver() {
            @Override
            public void onDownloadStart(boolean... shouldWait) {
            }

            @Override
            public void onDownloadProgress(int percent) {
            }

            @Override
            public void onDownloadSuccess(String taskId, String localPath) {
                done.add(taskId);
            }

            @Override
            public void onDownloadFailed(int errorCode, String errorMsg) {
                done.add("failed");
            }

            @Override
            public void onImmediatePlay(String taskId, String localAudioPath) {
            }
        };
    }

    @Test
    public void eachCallerHearsOfItsOwnDownload() throws Exception {
        List<String> first = new CopyOnWriteArrayList<>();
        List<String> second = new CopyOnWriteArrayList<>();
        CheckOutAudioFileManager.getInstance().checkLocalFile("b1", uploadAudio("b1.amr"), "", heardBy(first));
        CheckOutAudioFileManager.getInstance().checkLocalFile("b2", uploadAudio("b2.amr"), "", heardBy(second));
        // Both downloads run at once; waiting on the sum of the two lists lets either one finish
        // first.
        await(() -> first.size() + second.size() == 2);

        // If both results went to one observer, one list would hold two entries and the other
        // none.
        assertEquals(List.of("b1"), first);
        assertEquals(List.of("b2"), second);
    }
}
