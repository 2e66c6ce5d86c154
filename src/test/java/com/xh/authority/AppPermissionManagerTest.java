/*
 * Checks that a feedback refusal seeded in the server reaches AppPermissionManager soon after
 * init. The test starts BackendStandIn on the app's configured port and stores user id 7 where the
 * app reads it. It posts authority records for that user, then polls until the feedback permission
 * turns off. The finally block restores both permissions and stops the server.
 */
package com.xh.authority;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.xh.ascstu.R;
import com.xh.common.util.Utils;
import com.xuehai.provider.core.db.CPVDUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppPermissionManagerTest {

    @Test
    public void theServersAnswerTakesEffectAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port comes from the app's own resource, so the server listens where the app's
        // requests go.
        int port = app.getResources().getInteger(R.integer.xh_server_http_port);
        BackendStandIn standIn = new BackendStandIn().start(port);
        try {
            // the signed-in user, in the context the app reads it from
            Utils.getContext().getSharedPreferences(CPVDUserData.PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putLong("user_id", 7).commit();
            HttpURLConnection seed = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/standin/authorities").openConnection();
            seed.setRequestMethod("POST");
            seed.setDoOutput(true);
            try (OutputStream out = seed.getOutputStream()) {
                // Both records carry userId 7, matching the user_id stored above.
                out.write("[{userId:'7',type:3,value:0},{userId:'7',type:106,value:1}]".getBytes(StandardCharsets.UTF_8));
            }
            // A 200 confirms the seed was stored before the manager asks for it.
            assertEquals(200, seed.getResponseCode());

            AppPermissionManager manager = AppPermissionManager.getInstance();
            // Feedback is granted before init; the loop below proves that init changes it.
            assertTrue(manager.hasPermission(AppPermissionManager.AUTHORITY_TYPE_FEED_BACK));
            manager.init();
            // Five-second deadline. Each round idles the main looper so posted results run, then
            // sleeps 10 ms instead of spinning.
            long end = System.currentTimeMillis() + 5000;
            while (manager.hasPermission(AppPermissionManager.AUTHORITY_TYPE_FEED_BACK)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) {
                    fail("the server's refusal of feedback was not applied");
                }
                Thread.sleep(10);
            }
            assertFalse(manager.hasPermission(AppPermissionManager.AUTHORITY_TYPE_FEED_BACK));
            // Answer mode is checked after feedback turns off, so both come from the same server
            // answer.
            assertTrue(manager.hasPermission(AppPermissionManager.AUTHORITY_TYPE_ANSWER_MODE));
        } finally {
            // the states live in a static array that later tests in this JVM read: put back the defaults
            AppPermissionManager.getInstance().setPermission(AppPermissionManager.AUTHORITY_TYPE_FEED_BACK, 1);
            AppPermissionManager.getInstance().setPermission(AppPermissionManager.AUTHORITY_TYPE_ANSWER_MODE, 0);
            // Stopped only after the defaults are back, so a failure in the test still frees the
            // port.
            standIn.stop();
        }
    }
}
