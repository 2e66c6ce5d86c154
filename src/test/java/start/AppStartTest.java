package start;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.xh.business_module.crash.CrashHandler2;
import com.xh.common.base.XHApplication;
import com.xh.smartclassstu.homepage.ui.impl.HomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The program's start as the start command runs it: the manifest's Application, its launcher, and
 * the signed-in student's classrooms listed from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private AutoCloseable standIns;
    private ActivityController<? extends Activity> launched;

    @Before
    public void startStandIns() throws Exception {
        standIns = StartApp.startStandIns(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopStandIns() throws Exception {
        try {
            // launched stays null if the test fails before launching, so only a started activity
            // is torn down.
            if (launched != null) {
                launched.pause().stop().destroy();
            }
        } finally {
            standIns.close();
        }
    }

    @Test
    public void theLauncherListsTheStudentsClassrooms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof XHApplication);
        assertSame(CrashHandler2.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        launched = StartApp.launch(app);
        Activity launcher = launched.get();
        assertTrue(launcher instanceof HomePageActivity);
        View screen = launcher.getWindow().getDecorView();
        List<String> classrooms = StartApp.seededClassroomNames();
        // idleUntil runs the main looper for up to 10 s, so the list may fill after setup. Only
        // shown TextViews inside RecyclerViews are counted.
        assertTrue(StartApp.idleUntil(() -> StartApp.listedTexts(screen).containsAll(classrooms), 10000));
    }
}
