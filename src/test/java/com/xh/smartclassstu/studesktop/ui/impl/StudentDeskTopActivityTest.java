/*
 * Runs the student desktop end to end under Robolectric. setUp points the shared singletons at
 * this test's application, starts the backend and the relay, signs in user 2 and seeds classrooms,
 * memberships, desktops and tasks. enter goes through the real launcher screen, taps a classroom
 * row and builds the desktop from the Intent that tap started. The main test then acts as the
 * teacher over the teacher socket helper and follows each push to the screen it opens; nextStarted
 * also runs any requested download service by hand. tearDown destroys every built screen before it
 * closes the sockets and stops the servers.
 */
package com.xh.smartclassstu.studesktop.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.StandInSeed.seed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.ascstu.R;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.pushmsgservice.ResourceDownloadIntentService;
import com.xh.business_module.synchronous.bean.ChannelStokesBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.comm.bean.channel.Ma;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.commbean.PptSyncBean;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.studesktop.presenter.impl.StudentDeskTopPresenter;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.synchronous.weiget.SynImagePagerViewGroup;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;
import standin.RelayStandIn;

/**
 * From the launcher's classroom list, a tap enters the classroom's desktop: its tasks, the
 * classroom connection, the teacher's pushed and revoked tasks, a pull to refresh, a tapped task,
 * and the teacher's sign, sync and PPT pushes; a classroom without tasks shows the no-task view.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentDeskTopActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    private RelayStandIn relay;
    /**
     * Every controller built through enter is kept here so that tearDown can pause, stop and
     * destroy it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The click helper is reached through getInstance and lives across tests, so its
        // lastClickTime field is reset by reflection before each test.
        Field lastTap = QuickClickCheckHelper.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.set(QuickClickCheckHelper.getInstance(), -2000L);
        // Utils holds its context in a static field, so it is pointed at this test's application.
        // Otherwise it would keep an earlier test's application.
        Field context = Utils.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, app);
        // ARouter keeps the context of its first init in this process; each test has its own application
        Field routerContext = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        routerContext.setAccessible(true);
        routerContext.set(null, app);
        // Registers an external directory named sdcard with Robolectric's environment shadow.
        ShadowEnvironment.addExternalDir("sdcard");
        // Signs in user 2 through the cpvd_user preferences. The members seed lists user 2 in both
        // classrooms, and a later test marks user 12, not 2, as done.
        app.getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit()
                .putLong("user_id", 2).putString("username", "小明").commit();
        // The backend listens on the port taken from the app's xh_server_http_port integer
        // resource.
        backend = new BackendStandIn().start(app.getResources().getInteger(R.integer.xh_server_http_port));
        relay = RelayStandIn.start(app);
        // Both classrooms get a desktop, but only room1 gets tasks. That is why enter(0) starts
        // with t1 and t2, and enter(1) shows the no-task view.
        seed(app, "classrooms", "[{classroomId:'room1',classroomName:'七年级数学',creator:'李老师',creatorId:1,classroomWhere:1,itemType:1},"
                + "{classroomId:'room2',classroomName:'美术',creator:'王老师',creatorId:1,classroomWhere:1,itemType:1}]");
        seed(app, "members", "[{userId:'2',classroomId:'room1'},{userId:'2',classroomId:'room2'}]");
        seed(app, "desktops", "[{classroomId:'room1',desktopId:'desk1',className:'一班'},{classroomId:'room2',desktopId:'desk2',className:'一班'}]");
        // t2 has createTime 2000 and t1 has 1000, which matches the newest-first order t2, t1
        // asserted once the desktop has loaded.
        seed(app, "tasks", "[{desktopId:'desk1',classroomId:'room1',taskId:'t1',taskType:7,memo:'简答一',createTime:1000},"
                + "{desktopId:'desk1',classroomId:'room1',taskId:'t2',taskType:1,memo:'读一读',content:'读课文',createTime:2000}]");
    }

    @After
    public void tearDown() throws Exception {
        // Screens are destroyed first. The socket helpers are closed after that, and the backend
        // and the relay are stopped last.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        TeacherWebSocketHelper.getInstance().closeConnect();
        StudentWebSocketHelper.getInstance().closeConnect();
        backend.stop();
        relay.stop(1000);
    }

    /**
     * Polls done, running pending main-looper tasks and sleeping 10 ms between checks. It fails
     * with timed out once 10 seconds pass. The sleep gives work on other threads, such as socket
     * and HTTP callbacks, time to land between checks.
     */
    private static void await(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The launcher, a tap on the classroom at position, and the screen the started Intent resolves to. */
    private StudentDeskTopActivity enter(int position) throws Exception {
        // The launcher activity is read from the package manager's launch Intent. The test
        // therefore starts from the activity that the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> home = Robolectric.buildActivity(launcher, launch).setup();
        screens.add(home);
        RecyclerView list = home.get().findViewById(R.id.recycleClassroom);
        // Taps only after both seeded classrooms are listed, since position must point at an
        // existing row.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Without a measure and layout pass the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null.
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent[] entered = new Intent[1];
        // Drains started activities until one with the stumain.classroom.detail action appears.
        // The one-element array carries that Intent out of the lambda.
        await(() -> (entered[0] = shadowOf(app).getNextStartedActivity()) != null
                && "stumain.classroom.detail".equals(entered[0].getAction()));
        // The Intent names an action, not a class. It is resolved through the manifest, checked to
        // map to StudentDeskTopActivity, and only then given that class name for building.
        ResolveInfo screen = app.getPackageManager().resolveActivity(entered[0], 0);
        assertEquals(StudentDeskTopActivity.class.getName(), screen.activityInfo.name);
        ActivityController<StudentDeskTopActivity> desktop = Robolectric.buildActivity(StudentDeskTopActivity.class,
                entered[0].setClassName(app, screen.activityInfo.name)).setup();
        screens.add(desktop);
        return desktop.get();
    }

    /**
     * Forces an exact 1280 by 800 measure and a layout at the origin, so that child rows are
     * created and can be clicked.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    /**
     * Returns task ids in adapter order, so list assertions check both content and order.
     */
    private static List<String> taskIds(StudentDeskTopActivity desktop) {
        List<String> ids = new ArrayList<>();
        for (TaskDetail task : desktop.getStudentTaskListAdapter().getData()) {
            ids.add(task.getTaskId());
        }
        return ids;
    }

    /**
     * Sends data with the given message type to every client on desk1, the desktop seeded for
     * room1. Callers first connect the teacher helper and wait for getBoxConnectStatus.
     */
    private static void teacherSends(int type, Object data) {
        TeacherWebSocketHelper.getInstance().sendMsgAll(new SocketMessage().setMessageCreateByCanvas().setMessageType(type).setDataBean(data), "desk1");
    }

    /** The next started screen, the host's part: runs the download service it was asked to start first. */
    private Intent nextStarted(String className) throws Exception {
        Intent[] started = new Intent[1];
        // Robolectric records started services without running them. Each poll therefore first
        // drains started services and runs the download service's protected onHandleIntent by
        // reflection on a newly created instance, then drains started activities. Non-matching
        // activities are discarded, and a later match for className replaces an earlier one.
        await(() -> {
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                if (service.getComponent() != null && ResourceDownloadIntentService.class.getName().equals(service.getComponent().getClassName())) {
                    try {
                        Method handle = ResourceDownloadIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                        handle.setAccessible(true);
                        handle.invoke(Robolectric.buildIntentService(ResourceDownloadIntentService.class, service).create().get(), service);
                    } catch (ReflectiveOperationException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void aTappedClassroomOpensItsDesktopWhichFollowsTheTeacher() throws Exception {
        StudentDeskTopActivity desktop = enter(0);
        // enter(0) opens room1, whose seeded classroomName is the title shown here.
        assertEquals("七年级数学", ((TextView) desktop.findViewById(R.id.tvTitleClassRoomName)).getText().toString());
        // once connected, the desktop asks for the current task (t2): its prompt shows and the list refresh it starts has landed
        await(() -> taskIds(desktop).size() == 2 && StudentDeskTopPresenter.CONNECT_SUCCESS_TAG.equals(desktop.getIvConnectStatus().getTag())
                && desktop.getSupportFragmentManager().findFragmentByTag("RemindNewTaskDialog") != null && !desktop.getSwipeTaskList().isRefreshing());
        assertEquals(List.of("t2", "t1"), taskIds(desktop));
        assertEquals(View.GONE, desktop.getTvNoTask().getVisibility());

        // the teacher pushes a task, then revokes it
        TeacherWebSocketHelper.getInstance().setListTags(List.of("desk1")).setParams("room1", "", 1, false, "", "").build().connect();
        await(() -> TeacherWebSocketHelper.getInstance().getBoxConnectStatus());
        TaskDetail pushed = new TaskDetail();
        pushed.setTaskId("t3");
        pushed.setDesktopId("desk1");
        pushed.setClassroomId("room1");
        pushed.setTaskType(3);
        pushed.setMemo("简答二");
        pushed.setCreateTime(3000);
        // The task push adds t3 to the desktop list, and the revoke with the same bean removes it
        // again, as the two waits show.
        teacherSends(0, pushed);
        await(() -> taskIds(desktop).contains("t3"));
        teacherSends(1, pushed);
        await(() -> !taskIds(desktop).contains("t3"));

        // pull to refresh: what the server has now (a new task, the revoked one gone)
        seed(app, "tasks", "{desktopId:'desk1',classroomId:'room1',taskId:'t4',taskType:2,memo:'简答三',createTime:4000}");
        seed(app, "taskChanges", "{desktopId:'desk1',operate:1,taskId:'t3'}");
        desktop.onRefresh();
        await(() -> taskIds(desktop).equals(List.of("t4", "t2", "t1")) && !desktop.getSwipeTaskList().isRefreshing());

        // a tapped short-answer task opens its answer screen
        RecyclerView tasks = desktop.findViewById(R.id.recycleTaskList);
        layOut(tasks);
        // Position 2 is t1 in the refreshed order t4, t2, t1. Its taskType 7 is passed on as the
        // taskType extra.
        tasks.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent answer = nextStarted("com.xh.simple.stu.ui.impl.SimpleStudentAnswerActivity");
        assertEquals("t1", answer.getStringExtra("taskId"));
        assertEquals(7, answer.getIntExtra("taskType", 0));

        // the teacher's sign push opens the sign page
        teacherSends(400, new SynchronousSignBean("sign1", "desk1", "room1", 1, false));
        // The sign page gets the bean's first value, sign1, as its taskId extra.
        assertEquals("sign1", nextStarted("com.xh.online_module.stu.sign.ui.impl.StuUnFinishSignActivity").getStringExtra("taskId"));

        // the teacher's sync start on the student's two-page answer asks first, then opens the sync screen
        seed(app, "answers", "{taskId:'t6',stuId:2,stuName:'小明',answers:[{index:1,urlIndex:1,answers:[{answer:'http://127.0.0.1:1/files/1/a.png'}]},"
                + "{index:2,urlIndex:2,answers:[{answer:'http://127.0.0.1:1/files/1/b.png'}]}]}");
        seed(app, "materials", "{taskId:'t6',materialType:0,material:{materialId:'t6',type:0}}");
        SynchronousBean start = new SynchronousBean();
        start.setSynType(8);
        start.setTaskId("t6");
        start.setDesktopId("desk1");
        start.setStuId(2);
        start.setUserId(1);
        start.setTeaAreaWidth(1000);
        start.setTeaAreaHeight(700);
        start.setTeaScaleSize(1f);
        teacherSends(102, start);
        // The sync start does not open the sync screen directly. It first shows
        // RemindSynchronousDialog, and only the go tap leads to SynStuActivity.
        DialogFragment[] remind = new DialogFragment[1];
        await(() -> (remind[0] = (DialogFragment) desktop.getSupportFragmentManager().findFragmentByTag("RemindSynchronousDialog")) != null
                && remind[0].getDialog() != null);
        remind[0].getDialog().findViewById(R.id.btn_remind_synchronous_go).performClick();
        ActivityController<SynStuActivity> sync = Robolectric.buildActivity(SynStuActivity.class,
                nextStarted(SynStuActivity.class.getName())).setup();
        ViewPager pager = sync.get().findViewById(R.id.vp_synchronous_simple_correct_pager);
        // Waits for two pages and at least one attached child, so that child 0 can be cast to
        // SynImagePagerViewGroup.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
        SynImagePagerViewGroup page = (SynImagePagerViewGroup) pager.getChildAt(0);
        // Sends strokes for t6 as three points, ACTION_DOWN, ACTION_MOVE and ACTION_UP. The wait
        // checks only that the first page's handwriting stroke string contains a #.
        teacherSends(113, new ChannelStokesBean("t6", List.of(
                new Ma(MotionEvent.ACTION_DOWN, 0xFFFF0000, 3f, false, 10f, 10f, 0.5, 0),
                new Ma(MotionEvent.ACTION_MOVE, 0xFFFF0000, 3f, false, 60f, 40f, 0.5, 0),
                new Ma(MotionEvent.ACTION_UP, 0xFFFF0000, 3f, false, 90f, 80f, 0.5, 0)), false, false, false));
        await(() -> page.getHandWritingView().getStrokes().contains("#"));
        // the sync screen closes; the desktop follows the teacher again
        sync.get().finish();
        // The sync screen is finished and destroyed here, so that the desktop handles the PPT push
        // that follows.
        sync.pause().stop().destroy();

        // the teacher's PPT push: the slides are downloaded, then the sync PPT screen opens
        File zip = new File(app.getCacheDir(), "slides.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(zip)) {
            SevenZArchiveEntry entry = new SevenZArchiveEntry();
            entry.setName("index.html");
            out.putArchiveEntry(entry);
            out.write("<html><body>slide</body></html>".getBytes(StandardCharsets.UTF_8));
            out.closeArchiveEntry();
        }
        String[] url = new String[1];
        // Only onSuccess writes the URL. A failed upload therefore leaves url[0] null and ends in
        // the await's timeout.
        HttpBaseUpload.httpUpload("http://files.example/FileServer/file/upload/CA104004", zip.getPath(), new RequestCallBack.UploadListener() {
            public void onProgress(double progress) {
            }

            public void onSuccess(String requestUrl, String message, String u, String... urls) {
                url[0] = u;
            }

            public void onFailed(String requestUrl, int errorCode, String errorMsg) {
            }
        });
        await(() -> url[0] != null);
        // The resource for source s5 points its zipUrl at the uploaded archive and its localPath
        // at /index.html.
        seed(app, "resources", "{\"sourceId\":\"s5\",\"type\":5,\"appSubType\":2,\"localPath\":\"/index.html\",\"zipUrl\":\"" + url[0] + "\"}");
        PptSyncBean ppt = new PptSyncBean();
        ppt.setCommand(0);
        ppt.setTaskId("t5");
        ppt.setDesktopId("desk1");
        ppt.setSourceId("s5");
        // The PPT push names task t5 and source s5. The opened screen's bundle is expected to
        // carry t5, sync true and a url to a file that exists on disk.
        teacherSends(4, ppt);
        Intent slides = nextStarted("com.xh.ppt.ui.impl.sync.SyncPptDisplayActivity");
        assertEquals("t5", slides.getBundleExtra("bundle").getString("taskId"));
        assertTrue(slides.getBundleExtra("bundle").getBoolean("sync"));
        assertTrue(new File(slides.getBundleExtra("bundle").getString("url")).exists());
    }

    @Test
    public void theTeachersHandInCallReachesAStudentWhoseIdIsPartOfAFinishedClassmatesId() throws Exception {
        // student 12 has finished t7; student 2 has not
        seed(app, "tasks", "{desktopId:'desk1',classroomId:'room1',taskId:'t7',taskType:7,memo:'简答四',createTime:3000,completedUserIdList:'12'}");
        StudentDeskTopActivity desktop = enter(0);
        await(() -> taskIds(desktop).contains("t7") && StudentDeskTopPresenter.CONNECT_SUCCESS_TAG.equals(desktop.getIvConnectStatus().getTag()));
        TeacherWebSocketHelper.getInstance().setListTags(List.of("desk1")).setParams("room1", "", 1, false, "", "").build().connect();
        await(() -> TeacherWebSocketHelper.getInstance().getBoxConnectStatus());

        // The hand-in message for t7 is expected to show a dialog with the hand-in text in
        // tvDialogContent.
        teacherSends(110, new ChannelForceHandInBean("room1", "desk1", "t7", 7));
        // Any dialog that is showing and has that content view counts, so the check does not
        // depend on which dialog instance shows it.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && dialog.findViewById(R.id.tvDialogContent) != null
                && "老师正在收取作业".contentEquals(((TextView) dialog.findViewById(R.id.tvDialogContent)).getText())));
    }

    @Test
    public void aClassroomWithoutTasksShowsTheNoTaskView() throws Exception {
        // enter(1) opens room2, which has desk2 but no seeded tasks.
        StudentDeskTopActivity desktop = enter(1);
        await(() -> desktop.getTvNoTask().getVisibility() == View.VISIBLE);
        assertEquals(0, desktop.getStudentTaskListAdapter().getItemCount());
    }
}
