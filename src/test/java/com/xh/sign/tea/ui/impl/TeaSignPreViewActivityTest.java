/*
 * Opens the teacher preview page for task sign2 with isSignIn false, checks the title it shows,
 * and taps the narrator icon. The tap must post exactly one action_jump_task_aside_detail message,
 * whose TaskAsideBean serializes to task sign2 with type -2.
 */
package com.xh.sign.tea.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xh.commbean.TaskAsideBean;
import com.xh.common.util.ContextMessage;
import com.xh.sign_module_new.R;
import com.xh.stumoduleconfig.sign.SignManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.SignClassroom;

@RunWith(RobolectricTestRunner.class)
public class TeaSignPreViewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signOutPreviewOpensTheNarratorOfItsTask() throws Exception {
        List<Object> asides = new ArrayList<>();
        // Keeps only the aside-jump messages, so other messages posted while the page runs do not
        // change the count.
        ContextMessage.IMessageListener listener = (action, data) -> {
            if ("action_jump_task_aside_detail".equals(action)) {
                asides.add(data);
            }
        };
        ContextMessage.addMessageListener(listener);
        SignManager.getInstance().startTeaSignPreViewPage(app, new Intent().putExtra("taskId", "sign2")
                .putExtra("isSignIn", false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ActivityController<TeaSignPreViewActivity> controller = Robolectric.buildActivity(TeaSignPreViewActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        try {
            // This title is the one the page shows when isSignIn is false.
            assertEquals("签退", ((TextView) controller.get().findViewById(R.id.signTitleTv)).getText().toString());
            SignClassroom.click(controller.get().findViewById(R.id.taskNarratorIv));
            assertEquals(1, asides.size());
            // The Gson output must match exactly, field order included; taskId comes from the
            // intent extra.
            assertEquals("{\"taskId\":\"sign2\",\"type\":-2}", new Gson().toJson((TaskAsideBean) asides.get(0)));
        } finally {
            // Runs in finally, so the listener is removed and the page destroyed even when an
            // assertion fails.
            ContextMessage.removeMessageListener(listener);
            controller.destroy();
        }
    }
}
