/*
 * Checks where SynChannelManager.sendOpenOrCloseState sends an open or close state, by looking at
 * the service intent each call starts. The synced teacher id set in setUp is the one role 2 must
 * target. Each call's intent is taken in order with getNextStartedService, and a role that sends
 * nothing leaves none.
 */
package com.xh.business_module.synchronous.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.synchronous.bean.SynAttachMaterialBean;
import com.xh.common.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Who a sync message goes to: listed students first, else by screen role (1 the class or the big
 * screen, 2 the synced teacher), any other role nobody.
 */
@RunWith(RobolectricTestRunner.class)
public class SynChannelManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One bean is reused for every call, so only the role, the flag and the id list differ between
     * cases.
     */
    private final SynAttachMaterialBean bean = new SynAttachMaterialBean(1, "t1", 1, 300, true);

    @Before
    public void setUp() {
        Utils.init(app);
        // The synced teacher's id 7 is the recipient expected for role 2.
        StudentClassRoomConfig.getInstance().setSynTeaId(7);
    }

    @Test
    public void recipientsFollowTheRoutingRule() {
        // A non-empty list "3,4" takes the several-students path and is passed on as toTag.
        SynChannelManager.getInstance().sendOpenOrCloseState(1, false, bean, "3,4");
        Intent listed = shadowOf(app).getNextStartedService();
        assertTrue(listed.getBooleanExtra("morestuKey", false));
        assertEquals("3,4", listed.getStringExtra("toTag"));

        // Role 2 with no list goes as a student message to user 7.
        SynChannelManager.getInstance().sendOpenOrCloseState(2, false, bean, "");
        Intent toTeacher = shadowOf(app).getNextStartedService();
        assertTrue(toTeacher.getBooleanExtra("isStudent", false));
        assertEquals(7, toTeacher.getIntExtra("toUserId", 0));

        SynChannelManager.getInstance().sendOpenOrCloseState(1, true, bean, "");
        Intent toClass = shadowOf(app).getNextStartedService();
        // Role 1 with the flag true is sent as a non-student message; the defaults true and -1
        // prove that both extras are really set.
        assertEquals(false, toClass.getBooleanExtra("isStudent", true));
        assertEquals(0, toClass.getIntExtra("toUserId", -1));

        SynChannelManager.getInstance().sendOpenOrCloseState(3, true, bean, "");
        // Role 3 starts no service, so there is no next intent.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
