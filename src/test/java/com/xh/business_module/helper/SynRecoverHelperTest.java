package com.xh.business_module.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.xh.common.util.ContextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SynRecoverHelperTest {

    private void reconnect() {
        ContextMessage.sendMsg("update_student_connect_status", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void syncPageRecoversOncePerReconnectUntilTeacherDataArrives() {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        int[] recovers = {0};
        SynRecoverHelper.setSynTaskId("task");
        SynRecoverHelper helper = new SynRecoverHelper(13, "task");
        helper.register(page.get(), h -> recovers[0]++);

        reconnect();
        reconnect();
        assertEquals(1, recovers[0]);
        helper.recoverComplete();
        reconnect();
        assertEquals(2, recovers[0]);

        helper.recoverComplete();
        SynRecoverHelper.setSynTaskId("other");
        reconnect();
        assertEquals(2, recovers[0]);

        SynRecoverHelper.setSynTaskId("task");
        page.destroy();
        reconnect();
        assertEquals(2, recovers[0]);
    }
}
