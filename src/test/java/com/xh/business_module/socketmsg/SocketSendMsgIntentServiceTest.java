/*
 * Runs a teacher (user 1) and a student (user 2) over real WebSocket connections through
 * RelayStandIn. A message is sent by starting SocketSendMsgIntentService and running it on the
 * test thread; it then arrives at the message helper matching its origin. A message handler
 * listener that returns false lets the message go on to a ContextMessage action, and one that
 * returns true consumes it. Dropped connections and a leaving student are also checked. Each test
 * registers its handler listener in a try block and removes it in finally, because the helpers are
 * singletons that live across tests.
 */
package com.xh.business_module.socketmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.RelayStandIn;

/**
 * A teacher (user 1) and a student (user 2) of one classroom, connected to the relay stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketSendMsgIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Object> actions = new ConcurrentHashMap<>();
    /**
     * A null payload is stored as "" because ConcurrentHashMap does not accept null values, and
     * that would throw inside the listener.
     */
    private final ContextMessage.IMessageListener actionListener =
            (action, obj) -> actions.put(action, obj == null ? "" : obj);
    /**
     * CopyOnWriteArrayList because handler listeners add to it from socket threads while the test
     * thread reads it.
     */
    private final List<SocketMessage> received = new CopyOnWriteArrayList<>();
    private RelayStandIn relay;

    @Before
    public void setUp() throws Exception {
        Utils.init(app);
        ContextMessage.addMessageListener(actionListener);
        relay = RelayStandIn.start(app);
        // Both sides join room1 under tag desk1, the teacher as user 1 and the student as user 2.
        TeacherWebSocketHelper.getInstance().setListTags(Arrays.asList("desk1"))
                .setParams("room1", "", 1, false, "", "").build().connect();
        StudentWebSocketHelper.getInstance().setListTags(Arrays.asList("desk1"))
                .setParams("room1", "", 2, false, "", "").build().connect();
        // Waits until the teacher's box connection is up and the student's connect status has been
        // posted, so no test sends before both ends are linked.
        await(() -> TeacherWebSocketHelper.getInstance().getBoxConnectStatus()
                && actions.containsKey("update_student_connect_status"));
    }

    @After
    public void tearDown() throws Exception {
        StudentWebSocketHelper.getInstance().closeConnect();
        TeacherWebSocketHelper.getInstance().closeConnect();
        WsServiceHelper.getInstance().stopStudentKeepAliveService();
        ContextMessage.removeMessageListener(actionListener);
        // Null once droppedConnectionIsReported has already stopped the relay.
        if (relay != null) {
            relay.stop(1000);
        }
    }

    @Test
    public void teacherSendReachesStudentListenerThroughRelay() throws Exception {
        MessageHelperFromSimpleTeacher.OnMessageHandlerListener listener = m -> received.add(m);
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(listener);
        try {
            // Addressed to the student id "2" as a string, through the send-to-several-students
            // path.
            StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(new SocketMessage()
                    .setDataBean("audio-1").setMessageType(1000).setMessageCreateBYSimple(true), "2");
            runStartedSendService();
            // The simple-teacher helper receives the message, with its type and data unchanged.
            await(() -> !received.isEmpty());
            assertEquals(1000, received.get(0).getType());
            assertEquals("audio-1", received.get(0).getData());
        } finally {
            MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(listener);
        }
    }

    @Test
    public void messageGoesToItsHelperAndThenToItsAction() throws Exception {
        // Returning false leaves the message unconsumed, so it also goes on to its action.
        MessageHandleForWwzHelper.OnMessageHandlerListener listener = m -> {
            received.add(m);
            return false;
        };
        MessageHandleForWwzHelper.getInstance().addOnMessageHandlerListener(listener);
        try {
            SocketMessage light = new SocketMessage();
            light.setDataString("{\"open\":true}");
            light.setMessageType(628).setMessageCreateByWwz();
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(light, 2);
            runStartedSendService();
            await(() -> actions.containsKey("action_tea_red_green_light_status"));
            // The action's payload is the message's data string as it was sent.
            assertEquals("{\"open\":true}", actions.get("action_tea_red_green_light_status"));
            assertEquals(628, received.get(0).getType());
        } finally {
            MessageHandleForWwzHelper.getInstance().removeOnMessageHandlerListener(listener);
        }
    }

    @Test
    public void consumedMessageBecomesNoAction() throws Exception {
        // List.add returns true, so this listener reports the message as handled.
        MessageHandleForWwzHelper.OnMessageHandlerListener listener = m -> received.add(m);
        MessageHandleForWwzHelper.getInstance().addOnMessageHandlerListener(listener);
        try {
            StartServiceHelper.getInstance().sendSocketMsgTeacherToStudent(new SocketMessage()
                    .setDataBean("{}").setMessageType(628).setMessageCreateByWwz(), 2);
            runStartedSendService();
            await(() -> !received.isEmpty());
            // Idles once more so that any action posted after the handler would already be in the
            // map.
            shadowOf(Looper.getMainLooper()).idle();
            // No action is posted for a consumed message.
            assertFalse(actions.containsKey("action_tea_red_green_light_status"));
        } finally {
            MessageHandleForWwzHelper.getInstance().removeOnMessageHandlerListener(listener);
        }
    }

    @Test
    public void droppedConnectionIsReported() throws Exception {
        // Stopping the relay drops both connections; relay is set to null so tearDown does not
        // stop it a second time.
        relay.stop(1000);
        relay = null;
        await(() -> actions.containsKey("update_student_noconnection_status")
                && actions.containsKey("action_teacher_connect_lost"));
        assertFalse(TeacherWebSocketHelper.getInstance().getBoxConnectStatus());
    }

    @Test
    public void leavingStudentIsReportedToTeacherAsServerMessage() throws Exception {
        MessageHandleForServerHelper.OnMessageHandlerListener listener = m -> received.add(m);
        MessageHandleForServerHelper.getInstance().addOnMessageHandlerListener(listener);
        try {
            // Closing the student's connection makes the server send type 10006 to the teacher,
            // carrying the leaving user's id "2".
            StudentWebSocketHelper.getInstance().closeConnect();
            await(() -> !received.isEmpty());
            assertEquals(10006, received.get(0).getType());
            assertEquals("2", received.get(0).getData());
        } finally {
            MessageHandleForServerHelper.getInstance().removeOnMessageHandlerListener(listener);
        }
    }

    /** The host's part: runs the SocketSendMsgIntentService that StartServiceHelper started. */
    private void runStartedSendService() {
        Intent intent = shadowOf((Application) Utils.getContext()).getNextStartedService();
        // Checks that the intent StartServiceHelper started is the send service before running it.
        assertEquals(SocketSendMsgIntentService.class.getName(), intent.getComponent().getClassName());
        // Calls onHandleIntent directly on the test thread, so the send is issued before the
        // method returns.
        Robolectric.buildIntentService(SocketSendMsgIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    /**
     * Polls every 20 ms for up to 10 s and idles the main looper on each pass, so callbacks posted
     * there can run.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
