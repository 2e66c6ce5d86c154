package com.xh.red_green_light.stu.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.helper.SynPermissionHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseActivityTest;
import com.xh.common.util.ContextMessage;
import com.xh.red_green_light.R;
import com.xh.ws.socketrelation.bean.SocketMessage;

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
        new SynPermissionHelper().listener(screen);
        StuRedGreenLightManager.Companion.get().init();

        StartServiceHelper.getInstance().sendMsgTeacherToAll(new SocketMessage().setMessageCreateByCanvas()
                .setMessageType(2302).setDataBean(new SynPermissionBean(9, true)));
        rig.await(() -> screen.findViewById(R.id.iv_red) != null && teacherActions.containsKey("action_stu_red_green_light_time"));
        assertEquals("2", teacherActions.get("action_stu_red_green_light_time"));
        View green = screen.findViewById(R.id.iv_green);
        assertTrue(green.isSelected());

        screen.findViewById(R.id.iv_red).performClick();
        rig.await(() -> teacherActions.containsKey("action_stu_red_green_light_status"));
        assertEquals("{\"stuId\":2,\"status\":2}", teacherActions.get("action_stu_red_green_light_status"));
        assertTrue(screen.findViewById(R.id.iv_red).isSelected() && !green.isSelected());
    }
}
