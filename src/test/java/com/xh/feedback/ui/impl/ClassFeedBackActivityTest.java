package com.xh.feedback.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.util.Utils;
import com.xh.feedback.service.FeedBackIntentService;
import com.xh.sign_module_new.R;
import com.xh.stumoduleconfig.sign.SignManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.BackendStandIn;
import standin.SignClassroom;

@RunWith(RobolectricTestRunner.class)
public class ClassFeedBackActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    /**
     * Assigned only inside the test and destroyed in tearDown, after which the backend is stopped.
     */
    private ActivityController<ClassFeedBackActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = SignClassroom.startBackend(app);
        SignClassroom.standin(app, "feedbackQuestions", "{role:'student',appType:'aykt',choiceQuestions:['声音卡顿','画面卡顿'],"
                + "singleQuestions:[{singleId:1,desc:'顺利'},{singleId:2,desc:'不太顺利'}]}");
        // User 2 is the id expected back as userId in the posted record.
        SignClassroom.signIn(2, "小明");
        StudentClassRoomConfig.getInstance().setClassRoomId("room1");
    }

    @After
    public void tearDown() {
        controller.destroy();
        backend.stop();
    }

    @Test
    public void studentFeedbackIsPostedToTheFeedbackServer() throws Exception {
        // The page is started from the Application context, which on Android needs
        // FLAG_ACTIVITY_NEW_TASK. Robolectric only records this start.
        SignManager.getInstance().startFeedBackPage(app, new Intent().putExtra("taskId", "sign1")
                .putExtra("taskName", "结束签到").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Builds the real activity from the intent SignManager recorded, so the extras reach the
        // page just as SignManager set them.
        controller = Robolectric.buildActivity(ClassFeedBackActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ClassFeedBackActivity page = controller.get();
        RecyclerView single = page.findViewById(R.id.rv_single_choose);
        // The rows fill in asynchronously after the questions load, so the test waits for both of
        // them.
        SignClassroom.await(() -> single.getChildCount() == 2);

        // Picks the second single answer (singleId 2). The asserts below expect smooth 2 and
        // isSmooth 1 for it.
        SignClassroom.click(single.getChildAt(1).findViewById(R.id.item_ll_content));
        ((ViewGroup) page.findViewById(R.id.fl_many_choose)).getChildAt(0).performClick();
        ((EditText) page.findViewById(R.id.et_other_problem)).setText("投屏慢");
        SignClassroom.click(page.findViewById(R.id.tv_commit));

        // the host's part: run the service the screen started (through Utils' context)
        Intent service = shadowOf((Application) Utils.getContext()).getNextStartedService();
        assertEquals(ClassFeedBackActivity.FEED_BACK_SERVICE, service.getAction());
        // Robolectric records started services but doesn't run them, so the service's create and
        // start steps are driven by hand.
        Robolectric.buildIntentService(FeedBackIntentService.class, service).create().startCommand(0, 1);
        SignClassroom.await(() -> {
            try {
                return SignClassroom.standin(app, "feedbacks", null).contains("taskId");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        JsonObject posted = JsonParser.parseString(SignClassroom.standin(app, "feedbacks", null))
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("student", posted.get("role").getAsString());
        assertEquals("sign1", posted.get("taskId").getAsString());
        assertEquals(2, posted.get("smooth").getAsInt());
        assertEquals(1, posted.get("isSmooth").getAsInt());
        // Compares the raw JSON text of the array, so both the order and the contents must match.
        assertEquals("[\"声音卡顿\"]", posted.get("choiceQuestion").toString());
        assertEquals("投屏慢", posted.get("otherQuestion").getAsString());
        assertEquals(2, posted.get("userId").getAsInt());
        assertEquals("room1", posted.get("classroomId").getAsString());
        assertEquals("aykt", posted.get("appType").getAsString());
    }
}
