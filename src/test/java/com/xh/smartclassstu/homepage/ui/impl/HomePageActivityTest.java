/*
 * Runs the student app under Robolectric against a BackendStandIn HTTP server on the port given by
 * the app's xh_server_http_port resource. setUp seeds three classrooms, with user 7 a member of c1
 * and c2, by POSTing JSON to /standin/<collection>. launchHome starts whatever Activity the
 * package's launch Intent names and waits for its classroom list to reach an expected size.
 * Robolectric records started Intents without opening them, so each later screen is built by the
 * test with buildActivity from getNextStartedActivity and destroyed by it. await idles the main
 * looper while polling, so results posted there from background work take effect;
 * waitOutQuickTapGuard precedes taps the QuickClickCheckHelper guard could swallow.
 */
package com.xh.smartclassstu.homepage.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.pdf.manager.MicroRecordManager;
import com.xh.pdf.presenter.impl.PdfPresenter;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.viewmodel.task.GetRecordListTask;
import com.xh.synchronous.presenter.impl.SynTeaPresenter;
import com.xh.synchronous.ui.ISynTeacherView;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.homepage.ui.impl.collection.CollectPackageDetailActivity;
import com.xh.smartclassstu.homepage.ui.impl.collection.CollectionActivity;
import com.xh.smartclassstu.homepage.widget.TopEditView;
import com.xh.smartclassstu.searchclassroom.ui.impl.SearchClassRoomActivity;
import com.xh.app.UserStuBasicInfoBean;
import com.xh.ascstu.R;
import com.xh.common.base.XHApplication;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.util.XHSPUtil;
import com.xuehai.provider.core.db.CPVDUserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/**
 * From the manifest's Application through the launcher to the student's classrooms (backend
 * stand-in); a tap on one through the classroom check into the classroom; hiding one and getting it
 * back from the drawer's hide list; collecting one and finding it in the collection; searching for another class and applying to join it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    private BackendStandIn standIn;
    private int port;
    /**
     * The home controller is kept so tearDown can pause, stop and destroy it; it stays null if a
     * test fails before launchHome sets it.
     */
    private ActivityController<? extends Activity> home;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host's shared storage, which the all-files permission check looks at
        ShadowEnvironment.addExternalDir("sdcard");
        // The server is started on the port the app's own resource names.
        port = app.getResources().getInteger(R.integer.xh_server_http_port);
        standIn = new BackendStandIn().start(port);
        // the signed-in user, in the context the app reads it from
        Utils.getContext().getSharedPreferences(CPVDUserData.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putLong("user_id", 7).putString("username", "张三").commit();
        // a process reads its signed-in user once (the platform restarts the app for another user);
        // this test process has run other users' tests before, so it starts as a new process would
        UserStuBasicInfoBean.mUserId = XHApplication.getXHUserId();
        // c3 is seeded without a membership for user 7, so the home list holds only c1 and c2,
        // while a search for 美术 finds both c2 and c3; c1 and c2 differ in classroomWhere (1 and
        // 2), which the entering tests rely on.
        seed("classrooms", "[{classroomId:'c1',classroomName:'七年级数学',creator:'李老师',creatorId:3,classroomWhere:1,itemType:1},"
                + "{classroomId:'c2',classroomName:'美术',creator:'王老师',creatorId:4,classroomWhere:2,itemType:1},"
                + "{classroomId:'c3',classroomName:'别班的美术课',creator:'赵老师',itemType:1,status:1}]");
        seed("members", "[{userId:'7',classroomId:'c1'},{userId:'7',classroomId:'c2'}]");
    }

    @After
    public void tearDown() {
        // The finally block stops the server even when destroying the home activity throws, so a
        // failed test does not leave the port bound.
        try {
            if (home != null) {
                home.pause().stop().destroy();
            }
        } finally {
            standIn.stop();
        }
    }

    /**
     * Sends one POST per call. The payload may be an array or a single object, as both forms
     * appear in this class. Any response other than 200 fails the test at once.
     */
    private void seed(String collection, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/standin/" + collection).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    /**
     * Polls done, idling the main looper before each check and sleeping 10 ms between checks.
     * After 10 s of wall-clock time it fails with "timed out". A condition already true on entry
     * returns without idling.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The launcher Activity the manifest names, started with its launch Intent, once its list has loaded. */
    private Activity launchHome() throws Exception {
        return launchHome(2);
    }

    /**
     * The launcher class is resolved by name from the launch Intent, so the test follows whatever
     * the manifest declares. setup() runs create through resume. The wait needs exactly items
     * entries, so an extra or missing classroom ends in a timeout rather than an early return.
     */
    private Activity launchHome(int items) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        home = Robolectric.buildActivity(launcher, launch).setup();
        RecyclerView list = home.get().findViewById(R.id.recycleClassroom);
        await(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == items);
        return home.get();
    }

    /**
     * Lets the quick-tap guard pass the next tap: it keeps the time of the last tap it let through,
     * by any screen of any test in this process, while each test starts the clock again.
     */
    private static void waitOutQuickTapGuard() {
        // The looper clock is moved on a minute at a time while the guard still intercepts. The
        // check that finally returns false counts as a let-through tap, so the clock is moved 2 s
        // further before the real tap.
        while (QuickClickCheckHelper.getInstance().interceptLongQuickClickEvent()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Measures and lays out the list by hand at 1280x800; until it is laid out,
     * findViewHolderForAdapterPosition and getChildAt can return null.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 800);
    }

    /**
     * Returns the Intent with action stumain.classroom.detail, or null when a new toast appears
     * first.
     */
    private Intent tapClassroom(Activity home, int position) {
        RecyclerView list = home.findViewById(R.id.recycleClassroom);
        layOut(list);
        // the home page's one-time prompt (no class on now) comes first; then the tap
        await(() -> XHSPUtil.getBoolean("NoviceVideo"));
        // The toast count is taken before the tap, so only a toast shown after it ends the wait.
        int toasts = ShadowToast.shownToastCount();
        waitOutQuickTapGuard();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // the classroom is entered, or a toast tells why not
        Intent[] entered = new Intent[1];
        await(() -> {
            Intent started;
            // Drains every queued started Intent, since others may be queued before the classroom
            // one; only a match on the classroom action is kept.
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if ("stumain.classroom.detail".equals(started.getAction())) {
                    entered[0] = started;
                }
            }
            return entered[0] != null || ShadowToast.shownToastCount() > toasts;
        });
        return entered[0];
    }

    @Test
    public void launcherListsTheStudentsClassroomsAndATapEntersTheClassroom() throws Exception {
        Activity home = launchHome();
        RecyclerView list = home.findViewById(R.id.recycleClassroom);
        layOut(list);
        assertEquals("七年级数学", ((TextView) list.getChildAt(0).findViewById(R.id.tvClassRoomName)).getText().toString());
        assertEquals("美术", ((TextView) list.getChildAt(1).findViewById(R.id.tvClassRoomName)).getText().toString());

        Intent entered = tapClassroom(home, 0);
        assertNotNull(entered);
        assertEquals(home.getPackageName(), entered.getPackage());
        Bundle bundle = entered.getBundleExtra("bundle");
        assertEquals("c1", bundle.getString("classRoomId"));
        assertEquals("七年级数学", bundle.getString("classroomName"));
        // teacherId carries c1's seeded creatorId 3.
        assertEquals(3, bundle.getInt("teacherId"));
    }

    @Test
    public void aHiddenClassroomLeavesTheListAndComesBackFromTheHideList() throws Exception {
        Activity home = launchHome();
        RecyclerView list = home.findViewById(R.id.recycleClassroom);
        BaseQuickAdapter<?, ?> classrooms = (BaseQuickAdapter<?, ?>) list.getAdapter();
        layOut(list);
        // The long press on the row's root view picks the classroom the hide action then applies
        // to; the list drops from 2 items to 1.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_rl_root).performLongClick();
        home.findViewById(R.id.tv_hide).performClick();
        await(() -> classrooms.getData().size() == 1);

        home.findViewById(R.id.tvHide).performClick();
        // tvHide starts the hide list screen, which the test builds from the recorded Intent.
        Intent hideList = shadowOf(home).getNextStartedActivity();
        ActivityController<HideListActivity> hidden = Robolectric.buildActivity(HideListActivity.class, hideList).setup();
        RecyclerView hiddenList = hidden.get().findViewById(R.id.rv_recycle_bin);
        await(() -> ((BaseQuickAdapter<?, ?>) hiddenList.getAdapter()).getData().size() == 1);
        layOut(hiddenList);
        hiddenList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_rl_root).performLongClick();
        hidden.get().findViewById(R.id.tvRecovery).performClick();
        // tvSecButton confirms the recovery dialog; the hide list empties once the server has
        // answered.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSecButton).performClick();
        await(() -> ((BaseQuickAdapter<?, ?>) hiddenList.getAdapter()).getData().isEmpty());
        // The home list is checked only after the hide list screen is destroyed, as it would be on
        // going back; it waits for c1 to return, making 2 items.
        hidden.pause().stop().destroy();
        await(() -> classrooms.getData().size() == 2);
    }

    @Test
    public void aCollectedClassroomIsListedInTheCollection() throws Exception {
        Activity home = launchHome();
        RecyclerView list = home.findViewById(R.id.recycleClassroom);
        layOut(list);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_rl_root).performLongClick();
        home.findViewById(R.id.tv_collect).performClick();
        // Position 1 is 美术 (c2); the wait ends once the server answer has marked that item
        // collected.
        await(() -> ((ClassRoomDetail) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(1)).isCollected());

        home.findViewById(R.id.tvCollected).performClick();
        ActivityController<CollectionActivity> collection = Robolectric.buildActivity(CollectionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        RecyclerView collected = collection.get().findViewById(R.id.rv_recycle_bin);
        await(() -> ((BaseQuickAdapter<?, ?>) collected.getAdapter()).getData().size() == 1);
        assertEquals("美术", ((ClassRoomDetail) ((BaseQuickAdapter<?, ?>) collected.getAdapter()).getData().get(0)).getClassroomName());
        // the subject 数学 leaves 美术 out
        RecyclerView subjects = collection.get().findViewById(R.id.subject_recycler);
        layOut(subjects);
        waitOutQuickTapGuard();
        subjects.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The count text reading zero shows the filter has been applied, after which the adapter
        // data is checked as empty.
        await(() -> "共0个收藏".equals(((TextView) collection.get().findViewById(R.id.task_count)).getText().toString()));
        assertTrue(((BaseQuickAdapter<?, ?>) collected.getAdapter()).getData().isEmpty());
        collection.pause().stop().destroy();
    }

    @Test
    public void aTaskPickedBeforeLeavingEditModeIsNotPickedWhenItIsEnteredAgain() throws Exception {
        StringBuilder tasks = new StringBuilder("[");
        for (int i = 0; i < 20; i++) {
            // Twenty tasks, t0 to t19, all in c1, with createdTime running from 100 for i=0 down
            // to 81 for i=19.
            tasks.append(i == 0 ? "{" : ",{").append("userId:'7',taskId:'t").append(i).append("',taskName:'任务").append(i)
                    .append("',taskType:2,subject:0,classroomId:'c1',classroomName:'七年级数学',desktopId:'d1',createdTime:").append(100 - i).append('}');
        }
        seed("stuCollections", tasks.append(']').toString());
        // Marks c1 as collected for user 7.
        seed("collected", "{userId:'7',classroomId:'c1'}");
        ActivityController<CollectionActivity> collection = Robolectric.buildActivity(CollectionActivity.class).setup();
        ((RadioButton) collection.get().findViewById(R.id.task_collection)).setChecked(true);
        RecyclerView list = collection.get().findViewById(R.id.task_recycler);
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 20);
        TopEditView edit = collection.get().getTopEditView();
        // Child 1 of the edit bar shows the picked count; child 0 is clicked below to leave edit
        // mode.
        TextView picked = (TextView) edit.getChildAt(1);

        // the first task picked by a long press, then scrolled out of sight and edit mode left
        layOutShort(list);
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        assertEquals("已选择1项", picked.getText().toString());
        // Scrolls to the last task and lays out again so task 0's row leaves the screen; the
        // assertNull below proves its holder is no longer bound.
        list.scrollToPosition(19);
        layOutShort(list);
        assertNull(list.findViewHolderForAdapterPosition(0));
        edit.getChildAt(0).performClick();
        layOutShort(list);
        // a long press on the last task enters edit mode again with that task alone picked
        list.findViewHolderForAdapterPosition(19).itemView.performLongClick();
        // Still one item: the pick of task 0 made in the earlier edit mode does not carry over, or
        // the text would read a count of 2.
        assertEquals("已选择1项", picked.getText().toString());
        collection.pause().stop().destroy();
    }

    /** Two rows of the task collection's grid in sight. */
    private static void layOutShort(RecyclerView list) {
        // At 400 px high, the list holds fewer rows than the 20 tasks, so scrolling can move task
        // 0 out of sight.
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 400);
    }

    @Test
    public void aHiddenPackageOpensFromTheHideListAndComesBack() throws Exception {
        // c5 joins c4 in folder f1, so the home page still shows 3 items: c1, c2 and the package.
        seed("classrooms", "{classroomId:'c5',classroomName:'化学',creator:'钱老师',itemType:1,folderId:'f1',folderName:'理科包'}");
        seed("members", "{userId:'7',classroomId:'c5'}");
        Activity home = launchHomeWithPackage();
        RecyclerView list = home.findViewById(R.id.recycleClassroom);
        // Position 2 is the package; hiding it leaves 2 items.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_rl_root).performLongClick();
        home.findViewById(R.id.tv_hide).performClick();
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);

        // 化学 given back alone from the package's screen: it leaves the screen and is on the home
        // page again, while 物理 stays hidden in the package
        home.findViewById(R.id.tvHide).performClick();
        ActivityController<HideListActivity> hidden = Robolectric.buildActivity(HideListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ActivityController<? extends Activity> detail = openPackage(hidden.get().findViewById(R.id.rv_recycle_bin),
                HidePackageDetailActivity.class, shadowOf(hidden.get()), "化学", "物理");
        RecyclerView inPackage = detail.get().findViewById(R.id.rv_recycle_bin);
        inPackage.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_rl_root).performLongClick();
        detail.get().findViewById(R.id.tvRecovery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSecButton).performClick();
        // One classroom left in the package after 化学 is given back.
        await(() -> ((BaseQuickAdapter<?, ?>) inPackage.getAdapter()).getData().size() == 1);
        detail.pause().stop().destroy();
        hidden.pause().stop().destroy();
        // After the click the home list must return to 3 items. The package, itemType 2, now
        // counts one classroom, since 物理 is still hidden.
        home.findViewById(R.id.tv_all_text).performClick();
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 3);
        assertTrue(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().stream()
                .anyMatch(item -> ((ClassRoomDetail) item).getItemType() == 2 && ((ClassRoomDetail) item).getClassroomNum() == 1));

        home.findViewById(R.id.tvHide).performClick();
        hidden = Robolectric.buildActivity(HideListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        RecyclerView hiddenList = hidden.get().findViewById(R.id.rv_recycle_bin);
        // The package now holds 物理 alone. Its screen is closed at once, and the package row in the
        // hide list is given back as a whole.
        openPackage(hiddenList, HidePackageDetailActivity.class, shadowOf(hidden.get()), "物理").pause().stop().destroy();
        hiddenList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_rl_root).performLongClick();
        hidden.get().findViewById(R.id.tvRecovery).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSecButton).performClick();
        await(() -> ((BaseQuickAdapter<?, ?>) hiddenList.getAdapter()).getData().isEmpty());
        hidden.pause().stop().destroy();
        // The package, back on the home page, brings the count to 3 again.
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 3);
    }

    @Test
    public void aCollectedPackageOpensFromTheCollectionAndIsGivenBack() throws Exception {
        Activity home = launchHomeWithPackage();
        RecyclerView list = home.findViewById(R.id.recycleClassroom);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_rl_root).performLongClick();
        home.findViewById(R.id.tv_collect).performClick();
        await(() -> ((ClassRoomDetail) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(2)).isCollected());

        home.findViewById(R.id.tvCollected).performClick();
        ActivityController<CollectionActivity> collection = Robolectric.buildActivity(CollectionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        RecyclerView collected = collection.get().findViewById(R.id.rv_recycle_bin);
        // Only c4 was seeded in this test, so the collected package lists 物理 alone.
        openPackage(collected, CollectPackageDetailActivity.class, shadowOf(collection.get()), "物理").pause().stop().destroy();
        collected.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_rl_root).performLongClick();
        // tv_collect_cancel removes the pressed package from the collection once the dialog is
        // confirmed.
        collection.get().findViewById(R.id.tv_collect_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSecButton).performClick();
        await(() -> ((BaseQuickAdapter<?, ?>) collected.getAdapter()).getData().isEmpty());
        collection.pause().stop().destroy();
    }

    /** The home page with a third item, the package f1 that holds the student's classroom c4. */
    private Activity launchHomeWithPackage() throws Exception {
        // Seeded before launch, so the first load already holds three items.
        seed("classrooms", "{classroomId:'c4',classroomName:'物理',creator:'钱老师',itemType:1,folderId:'f1',folderName:'理科包'}");
        seed("members", "{userId:'7',classroomId:'c4'}");
        Activity home = launchHome(3);
        layOut(home.findViewById(R.id.recycleClassroom));
        return home;
    }

    /** The list shows the package alone; a tap opens its screen, which lists these classrooms. */
    private ActivityController<? extends Activity> openPackage(RecyclerView packages, Class<? extends Activity> screen,
                                                               org.robolectric.shadows.ShadowActivity from, String... names) {
        // Waits for exactly one entry, then checks that it is a package (itemType 2) before
        // opening it.
        await(() -> ((BaseQuickAdapter<?, ?>) packages.getAdapter()).getData().size() == 1);
        assertEquals(2, ((ClassRoomDetail) ((BaseQuickAdapter<?, ?>) packages.getAdapter()).getData().get(0)).getItemType());
        layOut(packages);
        waitOutQuickTapGuard();
        packages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_rl_root).performClick();
        // The opened screen's Intent is read from the activity whose list was clicked.
        Intent opened = from.getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        ActivityController<? extends Activity> detail = Robolectric.buildActivity(screen, opened).setup();
        RecyclerView classrooms = detail.get().findViewById(R.id.rv_recycle_bin);
        // The screen's adapter may be set only after loading, so both its existence and its size
        // are awaited; names then fix the order as well as the count.
        await(() -> classrooms.getAdapter() != null && ((BaseQuickAdapter<?, ?>) classrooms.getAdapter()).getData().size() == names.length);
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((ClassRoomDetail) ((BaseQuickAdapter<?, ?>) classrooms.getAdapter()).getData().get(i)).getClassroomName());
        }
        layOut(classrooms);
        return detail;
    }

    @Test
    public void theTeachersScreensSeeTheirClassroomRecordedAndALocalRecordIsReported() throws Exception {
        seed("recordStatus", "{classroomId:'c1',status:1}");
        // Sets ClassRoomConfig's private classRoomId to c1 by reflection; the finally block sets
        // it back to "".
        Field classroom = ClassRoomConfig.class.getDeclaredField("classRoomId");
        classroom.setAccessible(true);
        classroom.set(ClassRoomConfig.getInstance(), "c1");
        AtomicBoolean heard = new AtomicBoolean();
        // Every read from the recorder marks heard and reports the full requested size as read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                heard.set(true);
                return sizeInBytes;
            }
        });
        try {
            Activity home = launchHome();
            // With recordStatus 1 seeded for c1, the manager must reach cloud recording after the
            // home page starts.
            await(() -> ScreenRecordManager.getInstance().getRecordType() == ScreenRecordManager.RECORD_TYPE_CLOUD);
            ISynTeacherView syncScreen = (ISynTeacherView) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{ISynTeacherView.class}, (proxy, method, args) -> "getSynchronousType".equals(method.getName()) ? 7 : null);
            // Anonymous subclasses call needMicroRecordForSync from inside their own bodies; both
            // presenters must report that a micro-recording is needed.
            assertTrue(new SynTeaPresenter() {
                boolean records() {
                    attach(syncScreen);
                    return needMicroRecordForSync();
                }
            }.records());
            assertTrue(new PdfPresenter(null) {
                boolean records() {
                    return needMicroRecordForSync();
                }
            }.records());

            // Writes recordings under the activity's cache directory.
            MicroRecordManager pdf = new MicroRecordManager(home, "task1", home.getCacheDir() + "/records", "", "");
            pdf.startRecord();
            // Waits until the recorder has actually read audio before stopping.
            await(heard::get);
            pdf.stopRecord(null);
            // listed holds -1 before a request or after a failed one, -2 while a request is out,
            // and otherwise the number of records returned. A new request goes out whenever no
            // answer of 1 has arrived yet: first poll -1 becomes -2 and a request is sent; an
            // answer of 0 makes the next poll ask again; an answer of 1 ends the wait.
            int[] listed = {-1}; // -2 while asking the server's list
            await(() -> {
                if (listed[0] != -2 && listed[0] != 1) {
                    listed[0] = -2;
                    GetRecordListTask.getRecordList(7, "c1", (ok, msg, records) -> listed[0] = ok ? records.size() : -1);
                }
                return listed[0] == 1;
            });

            // Clears the server's data before seeding status 0. init() makes the manager read the
            // status again, which must now give RECORD_TYPE_NONE.
            standIn.reset();
            seed("recordStatus", "{classroomId:'c1',status:0}");
            ScreenRecordManager.getInstance().init();
            await(() -> ScreenRecordManager.getInstance().getRecordType() == ScreenRecordManager.RECORD_TYPE_NONE);
        } finally {
            ShadowAudioRecord.clearSource();
            classroom.set(ClassRoomConfig.getInstance(), "");
        }
    }

    @Test
    public void searchFindsAnotherClassAndAppliesToJoinIt() throws Exception {
        Activity home = launchHome();
        home.findViewById(R.id.ivSearch).performClick();
        ActivityController<SearchClassRoomActivity> search = Robolectric.buildActivity(SearchClassRoomActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        EditText content = search.get().findViewById(R.id.etSearchContent);
        content.setText("美术");
        // Fires the editor's search action as the keyboard's search key would.
        content.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.get().findViewById(R.id.recycleSearchList);
        // Two results, c2 and c3, both contain 美术.
        await(() -> ((BaseQuickAdapter<?, ?>) results.getAdapter()).getData().size() == 2);
        layOut(results);
        TextView apply = results.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvOper);
        assertEquals("申请加入", apply.getText().toString());
        // The guard is waited out before each of the two taps, the apply button and the dialog's
        // confirm.
        waitOutQuickTapGuard();
        apply.performClick();
        waitOutQuickTapGuard();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSecButton).performClick();
        await(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        layOut(results);
        // The list is laid out again so the row's rebound label can be read.
        assertEquals("已申请", ((TextView) results.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvOper)).getText().toString());
        search.pause().stop().destroy();
    }

    @Test
    public void aClassroomTheServerNoLongerHasIsNotEntered() throws Exception {
        Activity home = launchHome();
        // The server data is cleared after the list has loaded, so the tap asks for c1 when it no
        // longer exists there.
        standIn.reset();
        assertNull(tapClassroom(home, 0));
        assertEquals("431classroom does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInSchoolClassroomWithoutItsSchoolBoxIsNotEntered() throws Exception {
        Activity home = launchHome();
        // Position 1 is c2, seeded with classroomWhere 2 and no box field.
        assertNull(tapClassroom(home, 1));
        assertEquals("盒子服务Id为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClassroomRunningOverSeveralDaysShowsTheDayItEnds() throws Exception {
        long day = 24 * 60 * 60 * 1000L;
        // The classroom starts one day ago (end minus 4 days) and ends 3 days ahead.
        long end = System.currentTimeMillis() + 3 * day;
        seed("classrooms", "{classroomId:'c6',classroomName:'研学周',creator:'孙老师',itemType:1,classroomType:2,classroomForm:3,"
                + "startTime:" + (end - 4 * day) + ",endTime:" + end + "}");
        seed("members", "{userId:'7',classroomId:'c6'}");
        Activity home = launchHome(3);
        RecyclerView list = home.findViewById(R.id.recycleClassroom);
        layOut(list);
        // The row is found by name, since the test does not fix where c6 lands in the list.
        int position = 0;
        while (!"研学周".equals(((ClassRoomDetail) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(position)).getClassroomName())) {
            position++;
        }
        // The expected text is built with the same pattern and default locale, followed by " 结束".
        assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(new Date(end)) + " 结束",
                ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvCreateTime)).getText().toString());
    }
}
