package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.xh.ascstu.R;
import com.xh.business_module.socketmsg.SocketSendMsgIntentService;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test side of a classroom: the backend stand-in, seeded through its own HTTP, the signed-in
 * platform user, and the host's part of running the services the app starts.
 */
public class SignClassroom {

    public static BackendStandIn startBackend(Context context) throws Exception {
        return new BackendStandIn().start(context.getResources().getInteger(R.integer.xh_server_http_port));
    }

    /** The app reads its user through Utils' context, the first application of the test run. */
    public static void signIn(long userId, String name) {
        // commit, not apply: the user is written before this returns, before any screen reads it.
        Utils.getContext().getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit()
                .putLong("user_id", userId).putString("username", name).commit();
    }

    /** POSTs a JSON object or array to /standin/{collection}; GET when json is null. */
    public static String standin(Context context, String collection, String json) throws Exception {
        URL url = new URL("http://" + context.getString(R.string.xh_server_host) + ":"
                + context.getResources().getInteger(R.integer.xh_server_http_port) + "/standin/" + collection);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (json != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // An HTTP status of 400 or more makes getInputStream throw, failing the caller.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            in.transferTo(text);
            return text.toString(StandardCharsets.UTF_8);
        }
    }

    /** Runs the socket-sending services the app has started so far (through Utils' context). */
    public static void runStartedSendServices() {
        Intent intent;
        // Each call takes one intent off Robolectric's list of started services: intents for other
        // services are dropped unrun, and sends started while these run are run too.
        while ((intent = shadowOf((Application) Utils.getContext()).getNextStartedService()) != null) {
            if (SocketSendMsgIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(SocketSendMsgIntentService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /**
     * Clicks as the first click of a fresh app: the app's quick-click guard is process-wide and
     * keeps the last click of an earlier test, whose clock started from the same time.
     */
    public static void click(View view) throws Exception {
        Field last = QuickClickCheckHelper.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE, so subtracting it from a clock reading cannot overflow;
        // MIN_VALUE itself would wrap the difference negative.
        last.setLong(QuickClickCheckHelper.getInstance(), Long.MIN_VALUE / 2);
        view.performClick();
    }

    /**
     * Fails with "timed out" after 10 s. Between checks it runs the main looper's due tasks and
     * sleeps 20 ms so other threads can answer.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
