/*
 * Drives a whole sign-in round between a teacher page and a student page over live sockets. Setup
 * starts the backend and relay, seeds the task and its two members, and inserts the local
 * TaskDetail row. It then connects both socket helpers and registers one listener that records
 * every ContextMessage action. The test waits on that record three times: for the teacher's
 * start-sign push, then for the student page's sign view, then for the finished state. The actions
 * map and the pages list are the state the test and tearDown share.
 */
package com.xh.sign.stu.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.common.util.ContextMessage;
import com.xh.sign.tea.ui.impl.TeaSignActivity;
import com.xh.sign_module_new.R;
import com.xh.stumoduleconfig.sign.SignManager;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.xhcore.common.util.XHSPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.BackendStandIn;
import standin.RelayStandIn;
import standin.SignClassroom;

/**
 * Teacher 1 and student 2 in classroom room1: the teacher opens sign-in task sign1, the student's
 * sign page is opened by the teacher's push and the student signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class StuSignActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keeps the latest data per action from whichever thread delivers the message, hence a
     * concurrent map; tests only wait on its keys.
     */
    private final Map<String, Object> actions = new ConcurrentHashMap<>();
    /**
     * ConcurrentHashMap rejects null values, so null data is stored as an empty string and the
     * action still shows up in containsKey.
     */
    private final ContextMessage.IMessageListener listener = (action, data) -> actions.put(action, data == null ? "" : data);
    private BackendStandIn backend;
    private RelayStandIn relay;
    /**
     * Every activity a test builds is added here, so tearDown can destroy it.
     */
    private final List<ActivityController<?>> pages = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = SignClassroom.startBackend(app);
        relay = RelayStandIn.start(app);
        // Seeds the backend with open task sign1 and its members, users 2 and 3, before any page
        // asks for them.
        SignClassroom.standin(app, "signTasks", "{taskId:'sign1',signType:1,isFinish:0,isMusicOpen:0,remainTime:90000,simpleClassroomTeaDetail:{}}");
        SignClassroom.standin(app, "signMembers", "[{taskId:'sign1',userId:2,userName:'小明'},{taskId:'sign1',userId:3,userName:'小红'}]");
        // The app's current user is student 2, whose sign record is checked at the end.
        SignClassroom.signIn(2, "小明");
        // The stored teacher id matches the teacher socket user 1 connected below.
        XHSPUtil.put("teacher_userId", 1);
        TaskDetail task = new TaskDetail();
        task.setTaskId("sign1");
        TaskDetailDaoHelper.getInstance().insert(task);
        // The classroom and teacher set here match the room1 and user 1 used in the socket
        // parameters.
        StudentClassRoomConfig.getInstance().setClassRoomId("room1");
        StudentClassRoomConfig.getInstance().setTeacherId(1);
        TeacherWebSocketHelper.getInstance().setListTags(Arrays.asList("desk1")).setParams("room1", "", 1, false, "", "").build().connect();
        StudentWebSocketHelper.getInstance().setListTags(Arrays.asList("desk1")).setParams("room1", "", 2, false, "", "").build().connect();
        ContextMessage.addMessageListener(listener);
        // Setup returns only once the teacher side reports its box connection and the listener has
        // seen update_student_connect_status, so each test starts with both sockets live.
        SignClassroom.await(() -> TeacherWebSocketHelper.getInstance().getBoxConnectStatus() && actions.containsKey("update_student_connect_status"));
    }

    @After
    public void tearDown() throws Exception {
        // Pages are destroyed while the sockets are still open. The listener is then removed so it
        // stops recording once this test is over.
        pages.forEach(ActivityController::destroy);
        ContextMessage.removeMessageListener(listener);
        StudentWebSocketHelper.getInstance().closeConnect();
        TeacherWebSocketHelper.getInstance().closeConnect();
        relay.stop(1000);
        backend.stop();
    }

    @Test
    public void studentSignsInAfterTheTeachersPush() throws Exception {
        // startTeaSignPage only starts an activity through the application; Robolectric records
        // that intent, and building from it runs the page up to resumed.
        SignManager.getInstance().startTeaSignPage(app, new Intent().putExtra("taskId", "sign1").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        pages.add(Robolectric.buildActivity(TeaSignActivity.class, shadowOf(app).getNextStartedActivity()).setup());
        // Each pass runs the send services the app has started, until the start-sign push reaches
        // the listener as code_syn_start_sign.
        SignClassroom.await(() -> {
            SignClassroom.runStartedSendServices();
            return actions.containsKey("code_syn_start_sign");
        });

        // the desktop's part: the push opens the sign page of its task
        SynchronousSignBean push = (SynchronousSignBean) actions.get("code_syn_start_sign");
        SignManager.getInstance().startStuUnFinishSignPage(app, new Intent().putExtra("taskId", push.getTaskId())
                .putExtra("parent_task_id", push.getTaskId()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ActivityController<StuSignActivity> student = Robolectric.buildActivity(StuSignActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        pages.add(student);
        StuSignActivity page = student.get();
        View sign = page.findViewById(R.id.ll_sign);
        // Waits for the sign view to become visible before it is clicked.
        SignClassroom.await(() -> sign.getVisibility() == View.VISIBLE);

        SignClassroom.click(sign);
        // A successful sign shows the finish panel and hides the sign view.
        SignClassroom.await(() -> page.findViewById(R.id.cl_sign_finish).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sign.getVisibility());
        // Reads the backend's signs collection back as text; it must now hold a record for user 2,
        // with the id written as a string.
        assertTrue(SignClassroom.standin(app, "signs", null).contains("\"userId\":\"2\""));
    }
}
