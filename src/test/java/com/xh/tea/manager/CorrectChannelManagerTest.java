package com.xh.tea.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.business_module.socketmsg.SocketSendMsgIntentService;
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

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.RelayStandIn;

/**
 * The teacher (user 1) and two students (2, 3) of one classroom on the relay stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CorrectChannelManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> connected = new CopyOnWriteArrayList<>();
    /**
     * Records every broadcast action name, so setUp can wait for the student's connect-status
     * action.
     */
    private final ContextMessage.IMessageListener connectListener = (action, obj) -> connected.add(action);
    private final List<SocketMessage> received = new CopyOnWriteArrayList<>();
    private final MessageHelperFromSimpleTeacher.OnMessageHandlerListener studentListener = received::add;
    private RelayStandIn relay;

    @Before
    public void setUp() throws Exception {
        Utils.init(app);
        ContextMessage.addMessageListener(connectListener);
        relay = RelayStandIn.start(app);
        TeacherWebSocketHelper.getInstance().setListTags(Arrays.asList("desk1"))
                .setParams("room1", "", 1, false, "", "").build().connect();
        StudentWebSocketHelper.getInstance().setListTags(Arrays.asList("desk1"))
                .setParams("room1", "", 2, false, "", "").build().connect();
        // Waits for both the teacher's box link and the student's reported connection, so the
        // message sent in the test has a connected receiver.
        await(() -> TeacherWebSocketHelper.getInstance().getBoxConnectStatus()
                && connected.contains("update_student_connect_status"));
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(studentListener);
    }

    @After
    public void tearDown() throws Exception {
        MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(studentListener);
        StudentWebSocketHelper.getInstance().closeConnect();
        TeacherWebSocketHelper.getInstance().closeConnect();
        WsServiceHelper.getInstance().stopStudentKeepAliveService();
        ContextMessage.removeMessageListener(connectListener);
        relay.stop(1000);
    }

    @Test
    public void startOfWholeClassModifyReachesTheStudentAsType221() throws Exception {
        CorrectChannelManager.getInstance().sendStartTotalModifyMsg("task7");
        Intent intent = shadowOf(app).getNextStartedService();
        // onHandleIntent is protected in IntentService, so it is reached by reflection; invoking
        // it runs the send on the test thread.
        Method handle = SocketSendMsgIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildIntentService(SocketSendMsgIntentService.class, intent).create().get(), intent);
        await(() -> !received.isEmpty());
        // Type 221 with data task7 shows that the task id passed to sendStartTotalModifyMsg
        // arrived unchanged.
        assertEquals(221, received.get(0).getType());
        assertEquals("task7", received.get(0).getData());
    }

    /**
     * Checks the condition first, then idles the main looper and sleeps 20 ms per round until the
     * condition holds. It fails with timed out after 10 seconds.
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
