package com.xh.online_module.stu.sign.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.online_module.R;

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

/**
 * The old desktop opens the sign page through ARouter's route "/online/StuUnFinishSignActivity".
 */
@RunWith(RobolectricTestRunner.class)
public class StuUnFinishSignActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    /**
     * Assigned only inside the test and destroyed in tearDown.
     */
    private ActivityController<StuUnFinishSignActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = SignClassroom.startBackend(app);
        SignClassroom.standin(app, "signTasks", "{taskId:'sign1',signType:1,isFinish:0,isMusicOpen:0}");
        SignClassroom.standin(app, "signMembers", "[{taskId:'sign1',userId:2,userName:'小明'},{taskId:'sign1',userId:3,userName:'小红'}]");
        SignClassroom.signIn(2, "小明");
        StudentClassRoomConfig.getInstance().setClassRoomId("room1");
    }

    @After
    public void tearDown() {
        controller.destroy();
        backend.stop();
    }

    @Test
    public void studentSignsInOnThePageTheRouteOpens() throws Exception {
        // Navigating with the Application context makes Robolectric record the start rather than
        // run it. The next line builds the activity from that intent.
        ARouter.getInstance().build("/online/StuUnFinishSignActivity").withString("taskId", "sign1")
                .withString("roomId", "desk1").withBoolean("isPlay", false).withString("classroomName", "三年级一班")
                .navigation(app);
        controller = Robolectric.buildActivity(StuUnFinishSignActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        StuUnFinishSignActivity page = controller.get();
        // The class name comes straight from the classroomName extra, not from the backend.
        assertEquals("三年级一班", ((TextView) page.findViewById(R.id.tv_class_name)).getText().toString());
        // The start button is present only once the page has loaded the task, so the test waits
        // for it.
        SignClassroom.await(() -> page.findViewById(R.id.stu_start_sign_tv) != null);

        SignClassroom.click(page.findViewById(R.id.stu_start_sign_tv));
        SignClassroom.await(() -> page.findViewById(R.id.stu_sign_success_ll).getVisibility() == View.VISIBLE);
        // As the first member to sign, the student is shown rank 1.
        assertEquals("第 1 名完成签到", ((TextView) page.findViewById(R.id.stu_sign_success_tv)).getText().toString());
        assertTrue(SignClassroom.standin(app, "signs", null).contains("\"userId\":\"2\""));
    }
}
