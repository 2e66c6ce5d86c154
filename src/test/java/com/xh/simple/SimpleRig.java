package com.xh.simple;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.xh.ascstu.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;

/**
 * The backend stand-in, a signed-in student in classroom c1 (desktop d1, teacher 9), seeding and
 * waiting for the app.
 */
public class SimpleRig {
    public final BackendStandIn standIn;
    private final int port;
    private standin.RelayStandIn relay;

    public SimpleRig(int studentId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The port is read from the app's own resources, so the app's HTTP calls reach
        // BackendStandIn on the same port.
        port = context.getResources().getInteger(R.integer.xh_server_http_port);
        standIn = new BackendStandIn();
        // other builds on this machine may hold the port for a while
        for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(500)) {
            try {
                standIn.start(port);
                break;
            } catch (java.net.BindException e) {
                // A port held for more than 120 s, retried every 500 ms, rethrows the
                // BindException instead of hanging the build.
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
        // commit() writes synchronously, so the signed-in student (for example user_id 5, username
        // stu5) is stored before any screen reads it.
        context.getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit()
                .putLong("user_id", studentId).putString("username", "stu" + studentId).commit();
        // Utils keeps the first application of the JVM; this test's one is another
        java.lang.reflect.Field appContext = com.xh.common.util.Utils.class.getDeclaredField("sContext");
        appContext.setAccessible(true);
        // sContext is static, so the target object is null.
        appContext.set(null, context);
        // screens of earlier tests are never destroyed: drop them from the screen stack and the
        // message listeners so they do not answer this test's messages
        while (com.xh.common.base.AppManager.getAppManager().getActivity(0) != null) {
            // Index 0 is removed until the stack is empty. This loop only ends if removeActivity
            // shrinks the stack.
            com.xh.common.base.AppManager.getAppManager().removeActivity(com.xh.common.base.AppManager.getAppManager().getActivity(0));
        }
        java.lang.reflect.Field listeners = com.xh.common.util.ContextMessage.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((java.util.List<?>) listeners.get(null)).clear();
        // the tap guard remembers the last tap on a clock that starts over in every test
        java.lang.reflect.Field lastTap = com.xh.common.util.QuickClickCheckHelper.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        // Long.MIN_VALUE / 2 puts the last tap far in the past. Subtracting it from a current time
        // cannot overflow, as subtracting Long.MIN_VALUE itself would.
        lastTap.setLong(com.xh.common.util.QuickClickCheckHelper.getInstance(), Long.MIN_VALUE / 2);
        // the database outlives a test (DaoManager is a singleton): start from an empty one
        for (org.greenrobot.greendao.AbstractDao<?, ?> dao : com.xh.business_module.dbtool.DaoManager.getInstance().getDaoSession().getAllDaos()) {
            // deleteAll empties every table but keeps the schema.
            dao.deleteAll();
        }
        // c1, d1 and teacher 9 are the same ids that signInTeacher, joinRelay and the seeded JSON
        // use.
        StudentClassRoomConfig.getInstance().setClassRoomId("c1");
        StudentClassRoomConfig.getInstance().setCurrentClassRoomDeskTopId("d1");
        StudentClassRoomConfig.getInstance().setTeacherId(9);
    }

    /**
     * The teacher (user 9) on the class desktop d1 of classroom c1 (the prepare desktop is d0).
     */
    public static void signInTeacher() throws Exception {
        signInTeacher(9, "c1", "d1");
    }

    /** The teacher on the class desktop of the classroom; signOutTeacher() undoes it. */
    public static void signInTeacher(int userId, String classRoomId, String desktopId) throws Exception {
        com.xh.business_module.classroomconfig.ClassRoomConfig config = com.xh.business_module.classroomconfig.ClassRoomConfig.getInstance();
        config.setUserId(userId);
        // These fields are written by reflection, so renaming them in ClassRoomConfig fails only
        // at run time, with NoSuchFieldException.
        String[][] fields = {{"classRoomId", classRoomId}, {"prepareClassRoomDeskTopId", "d0"}, {"beginClassRoomDeskTopId", desktopId}};
        for (String[] field : fields) {
            java.lang.reflect.Field f = config.getClass().getDeclaredField(field[0]);
            f.setAccessible(true);
            f.set(config, field[1]);
        }
        java.lang.reflect.Field position = config.getClass().getDeclaredField("classRoomViewpagerDefaultPosition");
        position.setAccessible(true);
        // signOutTeacher puts the position back to 0.
        position.setInt(config, 1);
    }

    /**
     * The teacher (9) and this student on the relay stand-in, on desktop d1 of classroom c1; stop() ends them.
     */
    public void joinRelay(int studentId) throws Exception {
        relay = standin.RelayStandIn.start(RuntimeEnvironment.getApplication());
        // Both sockets use tag d1 and classroom c1 so the relay passes messages between them.
        // Teacher 9 matches setTeacherId(9).
        com.xh.ws.sockethelper.TeacherWebSocketHelper.getInstance().setListTags(java.util.List.of("d1"))
                .setParams("c1", "", 9, false, "", "").build().connect();
        com.xh.ws.sockethelper.StudentWebSocketHelper.getInstance().setListTags(java.util.List.of("d1"))
                .setParams("c1", "", studentId, false, "", "").build().connect();
        // the relay tells the teacher that the student joined
        await(() -> com.xh.business_module.helper.PersonStatisticsHelper.getInstance().getAllBoxOnlineUser().contains(studentId));
    }

    public String http(String method, String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setRequestMethod(method);
        if (json != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // A status of 400 or more is read from the error stream, so the body is returned instead
        // of getInputStream throwing.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    public void seed(String collection, String json) throws Exception {
        // The response is ignored, so a rejected seed shows up only in later assertions.
        http("POST", "/standin/" + collection, json);
    }

    public String stored(String collection) throws Exception {
        return http("GET", "/standin/" + collection, null);
    }

    /**
     * Runs the main looper and the services the app starts (the host's part; background work
     * finishes on its own threads) until done, at most 10 s.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // An already true condition returns at once, without running the looper.
        while (!done.getAsBoolean()) {
            android.content.Intent started;
            // Robolectric only records started services. Each one is created here and given one
            // start command (flags 0, start id 1).
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                try {
                    Class<? extends android.app.Service> service = Class.forName(started.getComponent().getClassName())
                            .asSubclass(android.app.Service.class);
                    org.robolectric.Robolectric.buildService(service, started).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            // Each round moves the main looper's clock 100 ms ahead, so delayed posts run while
            // the real wait is only 10 ms.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // The 10 s limit is wall time and is checked after a round, so the condition always
            // gets at least one round.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The short real sleep lets background threads deliver their results to the main
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A tap a second after the last one (quicker taps are dropped as double taps).
     */
    public static void tap(android.view.View view) {
        // Moving the clock a second lets the tap guard accept this tap. The idle() after the click
        // runs what the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() throws Exception {
        standIn.stop();
        // relay is set only by joinRelay, so tests that never joined skip the socket teardown.
        if (relay != null) {
            com.xh.ws.sockethelper.StudentWebSocketHelper.getInstance().closeConnect();
            com.xh.ws.sockethelper.TeacherWebSocketHelper.getInstance().closeConnect();
            com.xh.ws.socketrelation.wshelper.WsServiceHelper.getInstance().stopStudentKeepAliveService();
            relay.stop(1000);
        }
        // the classroom settings are singletons: leave them as a fresh start has them
        StudentClassRoomConfig.getInstance().setClassRoomId("");
        StudentClassRoomConfig.getInstance().setCurrentClassRoomDeskTopId("");
        StudentClassRoomConfig.getInstance().setTeacherId(0);
        signOutTeacher();
    }

    public static void signOutTeacher() throws Exception {
        com.xh.business_module.classroomconfig.ClassRoomConfig config = com.xh.business_module.classroomconfig.ClassRoomConfig.getInstance();
        config.setUserId(0);
        for (String field : new String[]{"classRoomId", "prepareClassRoomDeskTopId", "beginClassRoomDeskTopId"}) {
            java.lang.reflect.Field f = config.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(config, "");
        }
        java.lang.reflect.Field position = config.getClass().getDeclaredField("classRoomViewpagerDefaultPosition");
        position.setAccessible(true);
        position.setInt(config, 0);
    }
}
