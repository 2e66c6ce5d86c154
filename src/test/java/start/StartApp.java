package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.ascstu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;
import standin.RelayStandIn;

/**
 * The start command: {@code mvn -B test -Dtest=StartApp} (README, "Start"). Runs the program in its
 * host: Robolectric creates the Application that the manifest names, the stand-in servers listen on
 * the server setting's address holding the signed-in student and the classrooms of
 * src/test/resources/start/seed.json, the manifest's MAIN/LAUNCHER Activity is started, and once
 * it lists the seeded classrooms (or after 20 s) the screen is written to target/start/screen.png
 * and its views to target/start/view-tree.txt. Its name keeps it out of the plain mvn test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land")
public class StartApp {

    private AutoCloseable standIns;

    @Before
    public void startStandIns() throws Exception {
        standIns = startStandIns(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopStandIns() throws Exception {
        standIns.close();
    }

    @Test
    public void start() throws Exception {
        Activity launcher = launch(RuntimeEnvironment.getApplication()).get();
        View screen = launcher.getWindow().getDecorView();
        List<String> classrooms = seededClassroomNames();
        // No assertion: the picture and view tree are written either way, and listed only changes
        // the printed line.
        boolean listed = idleUntil(() -> listedTexts(screen).containsAll(classrooms), 20000);

        File dir = new File("target/start");
        dir.mkdirs();
        File png = new File(dir, "screen.png");
        // createBitmap throws on a zero width or height, that is, if the decor view was never laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // GraphicsMode NATIVE makes this draw real pixels; the Config qualifiers fix the screen at
        // 1280×800 dp, landscape.
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File tree = new File(dir, "view-tree.txt");
        StringBuilder text = new StringBuilder();
        describe(screen, "", text);
        Files.write(tree.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));

        System.out.println("Started " + launcher.getClass().getName() + " in " + RuntimeEnvironment.getApplication().getClass().getName()
                + (listed ? ", the seeded classrooms listed" : ", the seeded classrooms not all listed within 20 s"));
        System.out.println("Screen:    " + png.getAbsolutePath());
        System.out.println("View tree: " + tree.getAbsolutePath());
    }

    /**
     * Starts the backend and relay stand-ins on the server setting's address, and signs in the
     * student and fills the backend from start/seed.json; closing stops both.
     */
    static AutoCloseable startStandIns(Application app) throws Exception {
        String host = app.getString(R.string.xh_server_host);
        int port = app.getResources().getInteger(R.integer.xh_server_http_port);
        // The backend must be listening before the seed POSTs below.
        BackendStandIn backend = new BackendStandIn().start(port);
        RelayStandIn relay = RelayStandIn.start(app);
        JsonObject seed = seed();
        // The host's shared storage, where the app keeps its files.
        ShadowEnvironment.addExternalDir("sdcard");

        // The platform user provider stand-in reads the signed-in user from these preferences.
        JsonObject student = seed.getAsJsonObject("student");
        // Every key must be in the seed's student: a missing one gives null and its getAs call
        // throws.
        app.getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit()
                .putLong("user_id", student.get("user_id").getAsLong())
                .putString("username", student.get("username").getAsString())
                .putInt("user_type", student.get("user_type").getAsInt())
                .putLong("school_id", student.get("school_id").getAsLong())
                .putString("class_ids", student.get("class_ids").getAsString())
                .putInt("environment", student.get("environment").getAsInt())
                .commit();

        // One POST per member of backend, in the file's order, since Gson keeps member order; the
        // key names the collection.
        for (Map.Entry<String, JsonElement> collection : seed.getAsJsonObject("backend").entrySet()) {
            HttpURLConnection post = (HttpURLConnection) new URL("http://" + host + ":" + port + "/standin/" + collection.getKey()).openConnection();
            post.setRequestMethod("POST");
            post.setDoOutput(true);
            try (OutputStream out = post.getOutputStream()) {
                out.write(collection.getValue().toString().getBytes(StandardCharsets.UTF_8));
            }
            // A rejected collection fails @Before, so the test never runs on partial data.
            if (post.getResponseCode() != 200) {
                throw new IOException("seeding " + collection.getKey() + ": HTTP " + post.getResponseCode());
            }
        }
        return () -> {
            backend.stop();
            relay.stop(1000);
        };
    }

    /**
     * Read again on every call. If the resource is missing, getResourceAsStream gives null and the
     * reader's constructor throws.
     */
    static JsonObject seed() throws IOException {
        try (InputStreamReader in = new InputStreamReader(StartApp.class.getResourceAsStream("/start/seed.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * Starts the Activity that the manifest names MAIN/LAUNCHER, as the home screen would.
     */
    static ActivityController<? extends Activity> launch(Application app) throws ClassNotFoundException {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("src/main/AndroidManifest.xml names no MAIN/LAUNCHER activity");
        }
        // asSubclass throws ClassCastException if the named launcher class is not an Activity.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() creates, starts, resumes and shows the activity, so its decor view is attached
        // and laid out.
        return Robolectric.buildActivity(type, launch).setup();
    }

    /**
     * Lets the main looper and the stand-ins' answers run until done holds or the time is up.
     */
    static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Checked after idling, so even with millis 0 the looper runs once and done is checked
            // once.
            if (done.getAsBoolean()) {
                return true;
            }
            // Checked after done, so a condition met in the last round still counts.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }

    static List<String> seededClassroomNames() throws IOException {
        List<String> names = new ArrayList<>();
        // Every seeded classroom needs a classroomName. Order does not matter, as callers use
        // containsAll.
        for (JsonElement classroom : seed().getAsJsonObject("backend").getAsJsonArray("classrooms")) {
            names.add(classroom.getAsJsonObject().get("classroomName").getAsString());
        }
        return names;
    }

    /**
     * The texts shown inside lists (RecyclerViews) on the screen.
     */
    static List<String> listedTexts(View screen) {
        List<String> texts = new ArrayList<>();
        collectTexts(screen, false, texts);
        return texts;
    }

    private static void collectTexts(View view, boolean inList, List<String> out) {
        // isShown also drops views under a hidden ancestor or not attached to a window.
        if (inList && view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Once inside a RecyclerView, every deeper view counts as listed; the RecyclerView
                // itself is not a TextView.
                collectTexts(((ViewGroup) view).getChildAt(i), inList || view instanceof RecyclerView, out);
            }
        }
    }

    /**
     * One line a view: class, id name, bounds in the window, visibility, text; children indented.
     */
    private static void describe(View view, String indent, StringBuilder out) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        out.append(indent).append(view.getClass().getName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids made at run time have no resource name and throw here; those print as the
                // bare number.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(view.getId());
            }
        }
        // Left,top then right,bottom in window pixels: a view at (0,48) that is 1280×752 reads
        // [0,48][1280,800].
        out.append(" [").append(at[0]).append(',').append(at[1]).append("][")
                .append(at[0] + view.getWidth()).append(',').append(at[1] + view.getHeight()).append("] ")
                .append(view.getVisibility() == View.VISIBLE ? "VISIBLE" : view.getVisibility() == View.INVISIBLE ? "INVISIBLE" : "GONE");
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
