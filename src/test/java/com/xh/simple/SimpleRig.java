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
        standIn = new BackendStandIn().start(port);
        context.getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit()
                .putLong("user_id", studentId).putString("username", "stu" + studentId).commit();
        StudentClassRoomConfig.getInstance().setClassRoomId("c1");
        StudentClassRoomConfig.getInstance().setCurrentClassRoomDeskTopId("d1");
        StudentClassRoomConfig.getInstance().setTeacherId(9);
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
     * Runs the main looper (and lets background work finish) until done, at most 10 s.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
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

    public void stop() {
        standIn.stop();
    }
}
