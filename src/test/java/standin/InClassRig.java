package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.xh.ascstu.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.SocketSendMsgIntentService;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The classroom of the in-class tool tests: the backend and relay stand-ins running, teacher 1 and
 * student 2 ("小明", signed in on this device) connected in classroom room1 on desktop desk1;
 * student 3 ("小红") is in the classroom too.
 * Utils keeps the first application it is given; each test's own application is put in its place.
 */
public class InClassRig {
    public final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    private RelayStandIn relay;

    public InClassRig start() throws Exception {
        // each test's clock starts afresh, while the tap guard keeps the last tap of earlier tests
        Field lastTap = QuickClickCheckHelper.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.set(QuickClickCheckHelper.getInstance(), -2000L);
        // Overwrites the application Utils kept from an earlier test with this test's own.
        Field context = Utils.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, app);
        // Signs this device in as student 2, matching the id the student socket connects with
        // below.
        app.getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit()
                .putLong("user_id", 2).putString("username", "小明").commit();
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        config.setClassRoomId("room1");
        config.setCurrentClassRoomDeskTopId("desk1");
        config.setAllDeskTopIds(Arrays.asList("desk1"));
        config.setTeacherId(1);
        // The sync teacher is the same user 1 the teacher socket connects as.
        config.setSynTeaId(1);
        backend = new BackendStandIn().start(app.getResources().getInteger(R.integer.xh_server_http_port));
        relay = RelayStandIn.start(app);
        // Members are registered with the backend before any socket connects. The JSON uses
        // unquoted keys and single quotes.
        http("/standin/members", "[{userId:2,classroomId:'room1',userName:'小明'},{userId:3,classroomId:'room1',userName:'小红'}]");
        TeacherWebSocketHelper.getInstance().setListTags(Arrays.asList("desk1"))
                .setParams("room1", "", 1, false, "", "").build().connect();
        StudentWebSocketHelper.getInstance().setListTags(Arrays.asList("desk1"))
                .setParams("room1", "", 2, false, "", "").build().connect();
        // Two relay connections means the teacher socket and the student socket are both open.
        await(() -> TeacherWebSocketHelper.getInstance().getBoxConnectStatus()
                && relay.getConnections().size() == 2);
        return this;
    }

    public void stop() throws Exception {
        backend.stop();
        relay.stop(1000);
        StudentWebSocketHelper.getInstance().closeConnect();
        TeacherWebSocketHelper.getInstance().closeConnect();
        WsServiceHelper.getInstance().stopStudentKeepAliveService();
    }

    /** The host's part: runs each SocketSendMsgIntentService that StartServiceHelper started. */
    public void sendStartedMessages() throws Exception {
        // onHandleIntent is protected in IntentService; invoking it runs each send synchronously
        // on the calling thread.
        Method handle = SocketSendMsgIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Services of other classes are taken off the queue but never run.
            if (SocketSendMsgIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                handle.invoke(Robolectric.buildIntentService(SocketSendMsgIntentService.class, intent).create().get(), intent);
            }
        }
    }

    /** Another student's app in the classroom (user id), on its own connection; send() takes a message's JSON. */
    public WebSocketClient otherStudent(int userId) throws Exception {
        // Uses the host and port from the app's resources, and joins room1 on desk1 in the student
        // role.
        WebSocketClient client = new WebSocketClient(URI.create("ws://" + app.getString(R.string.xh_server_host) + ":"
                + app.getResources().getInteger(R.integer.xh_server_socket_port)
                + "/classroom?classRoomId=room1&role=student&tags=desk1&userId=" + userId)) {
            public void onOpen(ServerHandshake handshake) {
            }

            public void onMessage(String message) {
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception ex) {
            }
        };
        // connectBlocking waits for the handshake, so a refused connection fails the test here.
        assertTrue(client.connectBlocking());
        return client;
    }

    /** POST (or GET with a null body) to the backend stand-in; the answer's text. */
    public String http(String path, String json) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:"
                + app.getResources().getInteger(R.integer.xh_server_http_port) + path));
        // A null body turns the request into a GET.
        request = json == null ? request.GET() : request.POST(HttpRequest.BodyPublishers.ofString(json));
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /** Waits, running the main looper, until done; also sends what was queued to send meanwhile. */
    public void await(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Queued sends are also run while waiting, so messages sent from callbacks go out
            // without a separate call.
            if (relay != null) {
                sendStartedMessages();
            }
            Thread.sleep(20);
        }
    }

    public static void assertOk(String answer) {
        // Compared as exact text, so field order and spacing must match too.
        assertEquals("{\"code\":200,\"msg\":\"success\",\"data\":null}", answer);
    }
}
