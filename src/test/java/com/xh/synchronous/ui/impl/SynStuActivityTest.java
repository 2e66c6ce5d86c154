package com.xh.synchronous.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInSeed.await;
import static standin.StandInSeed.seed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.xh.ascstu.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.SocketSendMsgIntentService;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.synchronous.manager.SynchronousManager;
import com.xh.comm.bean.channel.Ma;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.synchronous.weiget.SynImagePagerViewGroup;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.BackendStandIn;
import standin.RelayStandIn;

/**
 * The teacher (user 1) starts image-answer sync of task t1 on student 2's answer; the student's sync
 * screen loads that answer from the backend and mirrors the teacher's strokes.
 */
@RunWith(RobolectricTestRunner.class)
public class SynStuActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records each broadcast action with its payload, so await can test for an action by its key.
     */
    private final Map<String, Object> actions = new ConcurrentHashMap<>();
    /**
     * ConcurrentHashMap rejects null values, so a null payload is stored as an empty string; the
     * key alone still shows that the action arrived.
     */
    private final ContextMessage.IMessageListener actionListener = (action, obj) -> actions.put(action, obj == null ? "" : obj);
    private BackendStandIn backend;
    private RelayStandIn relay;

    @Before
    public void setUp() throws Exception {
        Utils.init(app);
        // user_id 2 under cpvd_user makes this process student 2, which matches stuId 2 in the
        // seeded answers and in the start bean.
        app.getSharedPreferences("cpvd_user", 0).edit().putLong("user_id", 2).commit();
        StudentClassRoomConfig.getInstance().setClassRoomId("room1");
        StudentClassRoomConfig.getInstance().setTeacherId(1);
        StudentClassRoomConfig.getInstance().setCurrentClassRoomDeskTopId("desk1");
        // The backend listens on the port named in the app's resources.
        backend = new BackendStandIn().start(app.getResources().getInteger(R.integer.xh_server_http_port));
        seed(app, "answers", "{\"taskId\":\"t1\",\"stuId\":2,\"stuName\":\"小明\",\"answers\":[{\"index\":1,\"urlIndex\":1,"
                + "\"answers\":[{\"answer\":\"http://127.0.0.1:1/files/1/a.png\"}]}]}");
        seed(app, "materials", "{\"taskId\":\"t1\",\"materialType\":0,\"material\":{\"materialId\":\"t1\",\"type\":0}}");
        ContextMessage.addMessageListener(actionListener);
        relay = RelayStandIn.start(app);
        TeacherWebSocketHelper.getInstance().setListTags(Arrays.asList("desk1")).setParams("room1", "", 1, false, "", "").build().connect();
        StudentWebSocketHelper.getInstance().setListTags(Arrays.asList("desk1")).setParams("room1", "", 2, false, "", "").build().connect();
        // Waits for both ends, so the first teacher message is not sent before the student can
        // receive it.
        await(() -> TeacherWebSocketHelper.getInstance().getBoxConnectStatus() && actions.containsKey("update_student_connect_status"));
    }

    @After
    public void tearDown() throws Exception {
        StudentWebSocketHelper.getInstance().closeConnect();
        TeacherWebSocketHelper.getInstance().closeConnect();
        WsServiceHelper.getInstance().stopStudentKeepAliveService();
        ContextMessage.removeMessageListener(actionListener);
        relay.stop(1000);
        backend.stop();
    }

    @Test
    public void teacherStartsSyncAndStudentMirrorsStrokes() throws Exception {
        SynchronousBean start = new SynchronousBean();
        start.setSynType(8);
        start.setTaskId("t1");
        start.setDesktopId("desk1");
        start.setStuId(2);
        start.setUserId(1);
        start.setTeaAreaWidth(1000);
        start.setTeaAreaHeight(700);
        start.setTeaScaleSize(1f);
        // sendMsgTeacherToAll starts a service here, so the next line has to run that service for
        // the message to go out.
        StartServiceHelper.getInstance().sendMsgTeacherToAll(SocketMessage.getInstance().setDataBean(start).setMessageType(102).setMessageCreateByWwz());
        runStartedSendService();
        // The student's handler broadcasts this action with the SynchronousBean it received, and
        // the next step hands that bean to the desktop code.
        await(() -> actions.containsKey("action_code_teacher_start_syn_activity"));

        // the desktop's part: it opens the sync screen with the bean the teacher sent
        Activity desktop = Robolectric.buildActivity(Activity.class).setup().get();
        SynchronousManager.getInstance().student2SynActivity(desktop, (SynchronousBean) actions.get("action_code_teacher_start_syn_activity"));
        // This is the intent that student2SynActivity started on the desktop activity; building it
        // as SynStuActivity takes the place of the system launching it.
        Intent intent = shadowOf(desktop).getNextStartedActivity();
        SynStuActivity screen = Robolectric.buildActivity(SynStuActivity.class, intent).setup().get();
        assertTrue(StudentClassRoomConfig.getInstance().isStuSyncStatus());
        assertEquals(1, StudentClassRoomConfig.getInstance().getSynTeaId());
        // the answer area keeps the teacher's 1000x700 shape, scaled to the screen
        ViewGroup.LayoutParams area = screen.findViewById(R.id.ll_syn_student_content).getLayoutParams();
        // For example, if the area is 800 wide, the height must be 800 * 700 / 1000 = 560 and the
        // scale 800 / 1000 = 0.8.
        assertEquals(area.width * 700 / 1000, area.height);
        assertEquals(area.width / 1000f, StudentClassRoomConfig.getInstance().getScareSize(), 0.0001f);
        ViewPager pager = screen.findViewById(R.id.vp_synchronous_simple_correct_pager);
        // The pager fills after the answer is loaded, and the seeded answer has one entry, so one
        // page is expected.
        await(() -> pager != null && pager.getChildCount() == 1);
        SynImagePagerViewGroup page = (SynImagePagerViewGroup) pager.getChildAt(0);
        // The test takes a '#' in the stroke string as a drawn stroke, so none may be present
        // before the teacher draws.
        assertFalse(page.getHandWritingView().getStrokes().contains("#"));

        // Three points (down at 10,10, a move, then up at 90,80) in one colour and width form a
        // single stroke, sent as user 1 for task t1.
        SynChannelManager.getInstance().sendRealTimeAction(1, true, new ChannelStokesBean("t1", Arrays.asList(
                new Ma(MotionEvent.ACTION_DOWN, 0xFFFF0000, 3f, false, 10f, 10f, 0.5, 0),
                new Ma(MotionEvent.ACTION_MOVE, 0xFFFF0000, 3f, false, 60f, 40f, 0.5, 0),
                new Ma(MotionEvent.ACTION_UP, 0xFFFF0000, 3f, false, 90f, 80f, 0.5, 0)), false, false, false));
        runStartedSendService();
        await(() -> page.getHandWritingView().getStrokes().contains("#"));
    }

    @Test
    public void quickAnswerSyncOfAStudentWithoutHandwritingShowsABlankPage() throws Exception {
        // Seeds answers for task t9, whose only entry has an empty answers list, so the student
        // has no handwriting to show.
        seed(app, "answers", "{\"taskId\":\"t9\",\"stuId\":2,\"stuName\":\"小明\",\"answers\":[{\"index\":1,\"answers\":[]}]}");
        SynchronousBean start = new SynchronousBean();
        start.setSynType(9);
        start.setTaskId("t9");
        start.setDesktopId("desk1");
        start.setStuId(2);
        start.setUserId(1);
        start.setTeaAreaWidth(1000);
        start.setTeaAreaHeight(700);
        start.setTeaScaleSize(1f);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(SocketMessage.getInstance().setDataBean(start).setMessageType(102).setMessageCreateByWwz());
        runStartedSendService();
        await(() -> actions.containsKey("action_code_teacher_start_syn_activity"));

        Activity desktop = Robolectric.buildActivity(Activity.class).setup().get();
        SynchronousManager.getInstance().student2SynActivity(desktop, (SynchronousBean) actions.get("action_code_teacher_start_syn_activity"));
        SynStuActivity screen = Robolectric.buildActivity(SynStuActivity.class, shadowOf(desktop).getNextStartedActivity()).setup().get();
        // once the answer is shown the screen tells the teacher it has loaded (message 109)
        await(() -> shadowOf(app).peekNextStartedService() != null
                && SocketSendMsgIntentService.class.getName().equals(shadowOf(app).peekNextStartedService().getComponent().getClassName()));
        // Once the loaded message is queued, the screen must still be open even though the answer
        // has no handwriting.
        assertFalse(screen.isFinishing());
        HandWritingView canvas = screen.findViewById(R.id.handwriting_syn_handwriting_simple_topic);
        // The handwriting canvas holds no stroke, so the page is blank.
        assertFalse(canvas.getStrokes().contains("#"));
    }

    /** The host's part: runs the socket sends that StartServiceHelper started. */
    private void runStartedSendService() {
        // Drains every started service intent; only SocketSendMsgIntentService intents are run,
        // and any others are taken off the queue and dropped.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (SocketSendMsgIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(SocketSendMsgIntentService.class, intent).create().startCommand(0, 1);
            }
        }
    }

}
