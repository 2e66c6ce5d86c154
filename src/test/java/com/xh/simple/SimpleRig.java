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

    public SimpleRig(int studentId) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        port = context.getResources().getInteger(R.integer.xh_server_http_port);
        standIn = new BackendStandIn();
        // other builds on this machine may hold the port for a while
        for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(500)) {
            try {
                standIn.start(port);
                break;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
        context.getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit()
                .putLong("user_id", studentId).putString("username", "stu" + studentId).commit();
        // Utils keeps the first application of the JVM; this test's one is another
        java.lang.reflect.Field appContext = com.xh.common.util.Utils.class.getDeclaredField("sContext");
        appContext.setAccessible(true);
        appContext.set(null, context);
        // screens of earlier tests are never destroyed: drop them from the screen stack and the
        // message listeners so they do not answer this test's messages
        while (com.xh.common.base.AppManager.getAppManager().getActivity(0) != null) {
            com.xh.common.base.AppManager.getAppManager().removeActivity(com.xh.common.base.AppManager.getAppManager().getActivity(0));
        }
        java.lang.reflect.Field listeners = com.xh.common.util.ContextMessage.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((java.util.List<?>) listeners.get(null)).clear();
        // the tap guard remembers the last tap on a clock that starts over in every test
        java.lang.reflect.Field lastTap = com.xh.common.util.QuickClickCheckHelper.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(com.xh.common.util.QuickClickCheckHelper.getInstance(), Long.MIN_VALUE / 2);
        // the database outlives a test (DaoManager is a singleton): start from an empty one
        for (org.greenrobot.greendao.AbstractDao<?, ?> dao : com.xh.business_module.dbtool.DaoManager.getInstance().getDaoSession().getAllDaos()) {
            dao.deleteAll();
        }
        StudentClassRoomConfig.getInstance().setClassRoomId("c1");
        StudentClassRoomConfig.getInstance().setCurrentClassRoomDeskTopId("d1");
        StudentClassRoomConfig.getInstance().setTeacherId(9);
    }

    /**
     * The teacher (user 9) on the class desktop d1 of classroom c1 (the prepare desktop is d0).
     */
    public static void signInTeacher() throws Exception {
        com.xh.business_module.classroomconfig.ClassRoomConfig config = com.xh.business_module.classroomconfig.ClassRoomConfig.getInstance();
        config.setUserId(9);
        String[][] fields = {{"classRoomId", "c1"}, {"prepareClassRoomDeskTopId", "d0"}, {"beginClassRoomDeskTopId", "d1"}};
        for (String[] field : fields) {
            java.lang.reflect.Field f = config.getClass().getDeclaredField(field[0]);
            f.setAccessible(true);
            f.set(config, field[1]);
        }
        java.lang.reflect.Field position = config.getClass().getDeclaredField("classRoomViewpagerDefaultPosition");
        position.setAccessible(true);
        position.setInt(config, 1);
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
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    public void seed(String collection, String json) throws Exception {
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
        while (!done.getAsBoolean()) {
            android.content.Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                try {
                    Class<? extends android.app.Service> service = Class.forName(started.getComponent().getClassName())
                            .asSubclass(android.app.Service.class);
                    org.robolectric.Robolectric.buildService(service, started).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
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

    /**
     * A tap a second after the last one (quicker taps are dropped as double taps).
     */
    public static void tap(android.view.View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void stop() throws Exception {
        standIn.stop();
        signOut();
    }

    public static void signOut() throws Exception {
        // the classroom settings are singletons: leave them as a fresh start has them
        StudentClassRoomConfig.getInstance().setClassRoomId("");
        StudentClassRoomConfig.getInstance().setCurrentClassRoomDeskTopId("");
        StudentClassRoomConfig.getInstance().setTeacherId(0);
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
