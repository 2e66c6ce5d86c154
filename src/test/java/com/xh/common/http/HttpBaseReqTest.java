package com.xh.common.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xh.ascstu.R;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest.RequestMethod;
import com.xh.xhcore.common.base.XhBaseApplication;
import com.xh.xhcore.common.http.XHRequestCallBack;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = XhBaseApplication.class)
public class HttpBaseReqTest {

    /**
     * Field names match the JSON keys, both when classrooms are sent for seeding and when they are
     * read back from search results.
     */
    public static class Classroom {
        String classroomId;
        String classroomName;
        String creator;

        Classroom(String classroomId, String classroomName, String creator) {
            this.classroomId = classroomId;
            this.classroomName = classroomName;
            this.creator = creator;
        }
    }

    /**
     * A search answer: the classrooms of the requested page, and whether it is the last page.
     */
    public static class Page {
        List<Classroom> page;
        boolean last;
    }

    /**
     * The common envelope: a numeric code (200 on success), a message and a typed payload.
     */
    public static class Answer<D> {
        int code;
        String msg;
        D data;
    }

    /**
     * Fields are volatile because callbacks may run on a request thread while the test thread
     * polls them. A set `code` marks failure, and a non-null `response` marks success.
     */
    static class Recorder<T> extends BaseRequestCallBack<T> {
        volatile T response;
        volatile String msg;
        volatile Integer code;
        volatile boolean onMain;

        @Override
        public void successCallBack(T response) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            this.response = response;
        }

        @Override
        public void failedCallBack(int code, String msg) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            this.msg = msg;
            this.code = code;
        }

        Recorder<T> await() {
            HttpBaseReqTest.await(() -> response != null || code != null);
            return this;
        }
    }

    private BackendStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        int port = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.xh_server_http_port);
        standIn = new BackendStandIn().start(port);
        List<Classroom> classrooms = Arrays.asList(new Classroom("c1", "Math 7", "Li"), new Classroom("c2", "Art", "Li"));
        // The empty braces make an anonymous subclass. Its generic superclass keeps
        // `Answer<Object>` at runtime, and the answers come back parsed into that type.
        Recorder<Answer<Object>> seeded = new Recorder<Answer<Object>>() { };
        HttpBaseReq.baseHttpRequest("SA104010", RequestMethod.POST, -1, "/standin/classrooms", classrooms, null, seeded);
        assertEquals(200, seeded.await().response.code);
    }

    @After
    public void stopStandIn() {
        standIn.stop();
    }

    /**
     * The main looper is idled before the deadline check, so an answer already posted there still
     * counts on the final pass.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void businessRequestAnswersOnTheMainThreadReadIntoTheCallbackType() {
        Recorder<Answer<Page>> search = new Recorder<Answer<Page>>() { };
        // `content=Math` matches only "Math 7" (c1). A page of up to 20 then holds one item and is
        // the last one.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", RequestMethod.GET,
                "/api/v2/stu/search/classroom?userId=7&content=Math&page=0&size=20&type=0", null, search);

        Answer<Page> answer = search.await().response;
        assertTrue(search.onMain);
        assertEquals(200, answer.code);
        assertEquals(1, answer.data.page.size());
        assertEquals("c1", answer.data.page.get(0).classroomId);
        assertTrue(answer.data.last);
    }

    @Test
    public void mapRequestSendsItsFieldsAsQueryAndAnswersOnTheRequestThread() {
        // The map fields go out as query parameters. "Li" matches both classrooms through their
        // creator, and with page 0 and size 1 only c1 is returned, with `last` false because c2
        // remains.
        Map<String, Object> params = new HashMap<>();
        params.put("content", "Li");
        params.put("type", 1);
        params.put("page", 0);
        params.put("size", 1);
        Recorder<Answer<Page>> search = new Recorder<Answer<Page>>() { };
        // With `false` here the answer arrives off the main thread, as asserted below.
        HttpBusinessBaseReq.baseHttpMapRequest("", RequestMethod.GET, "/api/v2/stu/search/classroom", params, false, search);

        Answer<Page> answer = search.await().response;
        assertFalse(search.onMain);
        assertEquals("c1", answer.data.page.get(0).classroomId);
        assertFalse(answer.data.last);
    }

    @Test
    public void requestJsonParamsIsSentAsTheBody() {
        Recorder<Answer<Object>> post = new Recorder<Answer<Object>>() { };
        HttpBaseReq.baseHttpRequest("", RequestMethod.POST, -1, "/standin/tasks", new Classroom("x", "y", "z"), null, post,
                "{\"taskId\":\"t9\",\"desktopId\":\"d1\"}");
        assertEquals(200, post.await().response.code);

        // A `String` type argument receives the raw response text unparsed.
        Recorder<String> tasks = new Recorder<String>() { };
        HttpBusinessBaseReq.baseHttpBusinessRequest("", RequestMethod.GET, "/standin/tasks", null, tasks);
        assertEquals("{\"code\":200,\"msg\":\"success\",\"data\":[{\"taskId\":\"t9\",\"desktopId\":\"d1\"}]}", tasks.await().response);
    }

    @Test
    public void failuresReachTheFailedCallbackAndTheErrorHelper() {
        Recorder<Answer<Object>> missing = new Recorder<Answer<Object>>() { };
        HttpBusinessBaseReq.baseHttpBusinessRequest("", RequestMethod.GET, "/api/v1/no/such", null, missing);
        assertEquals(404, (int) missing.await().code);
        assertTrue(missing.onMain);
        AtomicBoolean unhandled = new AtomicBoolean();
        // For this 404 the helper shows the message as a toast and does not run the fallback.
        HttpCallBackHandleHelper.getInstance().doHandleError(missing.code, missing.msg, missing.getHttpMsg(), () -> unhandled.set(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no such endpoint: GET /api/v1/no/such", ShadowToast.getTextOfLatestToast());
        assertFalse(unhandled.get());

        standIn.stop();
        Recorder<Answer<Object>> unreachable = new Recorder<Answer<Object>>() { };
        HttpBusinessBaseReq.baseHttpBusinessRequest("", RequestMethod.PUT, "/api/v1/stu/apply/classroom", null, unreachable);
        assertEquals(-1, (int) unreachable.await().code);
        // For code -1 with a fallback given, the helper runs the fallback.
        HttpCallBackHandleHelper.getInstance().doHandleError(unreachable.code, unreachable.msg, unreachable.getHttpMsg(), () -> unhandled.set(true));
        assertTrue(unhandled.get());
        // With no fallback, the helper shows the message followed by the code in parentheses.
        HttpCallBackHandleHelper.getInstance().doHandleError(unreachable.code, "offline", unreachable.getHttpMsg(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("offline (-1)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fixedHostsAreReachedThroughTheSetting() throws Exception {
        File source = File.createTempFile("stroke", ".txt");
        Files.write(source.toPath(), "strokes".getBytes());
        String[] stored = new String[1];
        HttpBaseUpload.httpUpload("http://files.example/FileServer/file/upload/CA104004", source.getPath(),
                new RequestCallBack.UploadListener() {
                    @Override
                    public void onProgress(double progress) {
                    }

                    @Override
                    public void onSuccess(String requestUrl, String message, String url, String... urls) {
                        stored[0] = url;
                    }

                    @Override
                    public void onFailed(String requestUrl, int errorCode, String errorMsg) {
                        // A failure also fills the slot, so `await` ends and the assertion shows
                        // the error code.
                        stored[0] = "failed " + errorCode;
                    }
                });
        await(() -> stored[0] != null);

        File copy = new File(source.getParentFile(), "copy/" + source.getName());
        String[] saved = new String[1];
        XHDownloadOkHttpProxy.createOkHttp().setUrl(stored[0].replace("127.0.0.1", "files.example")).setSavePath(copy.getPath())
                .setCallback(new XHRequestCallBack.XHDownloadCallBack() {
                    @Override
                    public void success(String savePath) {
                        saved[0] = savePath;
                    }

                    @Override
                    public void failed(int code, String msg) {
                        saved[0] = "failed " + code;
                    }
                }).request();
        await(() -> saved[0] != null);
        assertEquals(copy.getPath(), saved[0]);
        assertArrayEquals("strokes".getBytes(), Files.readAllBytes(copy.toPath()));
    }
}
