/*
 * Checks the red-green light feature between StuRedGreenLightManager and the teacher side. A
 * teacher permission message of type 2302 opens the light panel on a bare screen. The student's
 * pick travels back as ContextMessage actions that the teacher listener collects into
 * teacherActions. The first test checks the panel, the time value and the student's own status
 * message. The second adds a second student over a websocket and checks the teacher's red and
 * green counts. setUp registers the listener after the rig starts, and tearDown stops the rig,
 * clears the student manager and removes the listener.
 */
package com.xh.red_green_light.stu.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.helper.PersonStatisticsHelper;

import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.helper.SynPermissionHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseActivityTest;
import com.xh.common.util.ContextMessage;
import com.xh.red_green_light.R;
import com.xh.red_green_light.tea.manager.TeaRedGreenLightManager;
import com.xh.ws.socketrelation.bean.SocketMessage;

import org.java_websocket.client.WebSocketClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.InClassRig;

@RunWith(RobolectricTestRunner.class)
public class StuRedGreenLightManagerTest {
    private final InClassRig rig = new InClassRig();
    private final Map<String, Object> teacherActions = new ConcurrentHashMap<>();
    /**
     * Keeps only the latest object for each red-green action, keyed by action name.
     */
    private final ContextMessage.IMessageListener teacher = (action, obj) -> {
        if (action.startsWith("action_stu_red_green_light")) {
            teacherActions.put(action, obj);
        }
    };

    @Before
    public void setUp() throws Exception {
        rig.start();
        ContextMessage.addMessageListener(teacher);
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
        StuRedGreenLightManager.Companion.get().clearStuRedGreenLight();
        ContextMessage.removeMessageListener(teacher);
    }

    @Test
    public void teacherSwitchOpensLightPanelAndTheChoiceReachesTeacher() throws Exception {
        BaseActivityTest.Screen screen = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
        // SynPermissionHelper listens on the screen before the permission message is sent.
        new SynPermissionHelper().listener(screen);
        StuRedGreenLightManager.Companion.get().init();

        StartServiceHelper.getInstance().sendMsgTeacherToAll(new SocketMessage().setMessageCreateByCanvas()
                .setMessageType(2302).setDataBean(new SynPermissionBean(9, true)));
        // The wait needs both the panel and the time action the student side sends toward the
        // teacher.
        rig.await(() -> screen.findViewById(R.id.iv_red) != null && teacherActions.containsKey("action_stu_red_green_light_time"));
        assertEquals("2", teacherActions.get("action_stu_red_green_light_time"));
        View green = screen.findViewById(R.id.iv_green);
        assertTrue(green.isSelected());

        screen.findViewById(R.id.iv_red).performClick();
        rig.await(() -> teacherActions.containsKey("action_stu_red_green_light_status"));
        // Clicking red sends status 2 for student 2 and moves the selection from green to red.
        assertEquals("{\"stuId\":2,\"status\":2}", teacherActions.get("action_stu_red_green_light_status"));
        assertTrue(screen.findViewById(R.id.iv_red).isSelected() && !green.isSelected());
    }

    /** Of the classroom's two students (both online, green at first), each chooses red: the teacher counts two red. */
    @Test
    public void twoStudentsChoicesShowInTheTeachersCounts() throws Exception {
        // A second client connected as student 3, so the online list can reach two.
        WebSocketClient other = rig.otherStudent(3);
        rig.await(() -> PersonStatisticsHelper.getInstance().getOnlineList().size() == 2);
        BaseActivityTest.Screen screen = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
        TeaRedGreenLightManager.Companion.getInstance().init();
        // The teacher manager is initialised and switched on with true before the student side
        // opens its panel.
        ContextMessage.sendMsg("ACTION_TEA_RED_GREEN_LIGHT", true);
        new SynPermissionHelper().listener(screen);
        StuRedGreenLightManager.Companion.get().init();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(new SocketMessage().setMessageCreateByCanvas()
                .setMessageType(2302).setDataBean(new SynPermissionBean(9, true)));
        rig.await(() -> screen.findViewById(R.id.iv_red) != null && screen.findViewById(R.id.tv_wave_top) != null);
        TextView remain = screen.findViewById(R.id.tv_wave_top);
        View green = screen.findViewById(R.id.wave_view_green);
        // Both online students start green, so the green bar's weight is 2.
        assertEquals(2f, ((LinearLayout.LayoutParams) green.getLayoutParams()).weight, 0f); // online students start green

        screen.findViewById(R.id.iv_red).performClick();
        // Student 3 sends status 2 in a message of type 627, the same status student 2's red click
        // sent in the first test.
        other.send("{\"messageType\":627,\"messageCreate\":\"canvas\",\"to\":\"1\",\"data\":\"{\\\"stuId\\\":3,\\\"status\\\":2}\"}");
        View red = screen.findViewById(R.id.wave_view_red);
        // Both students are now red: red weight 2, green weight 0, and tv_wave_top shows 0.
        rig.await(() -> ((LinearLayout.LayoutParams) red.getLayoutParams()).weight == 2);
        assertEquals(0f, ((LinearLayout.LayoutParams) green.getLayoutParams()).weight, 0f);
        assertEquals("0", remain.getText().toString());
        TeaRedGreenLightManager.Companion.getInstance().clear();
        other.closeBlocking();
    }
}
