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

import java.util.List;

/**
 * The program's start as the start command runs it: the manifest's Application, its launcher, and
 * the signed-in student's classrooms listed from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private AutoCloseable standIns;

    @Before
    public void startStandIns() throws Exception {
        standIns = StartApp.startStandIns(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopStandIns() throws Exception {
        standIns.close();
    }

    @Test
    public void theLauncherListsTheStudentsClassrooms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof XHApplication);
        assertSame(CrashHandler2.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        Activity launcher = StartApp.launch(app);
        assertTrue(launcher instanceof HomePageActivity);
        View screen = launcher.getWindow().getDecorView();
        List<String> classrooms = StartApp.seededClassroomNames();
        assertTrue(StartApp.idleUntil(() -> StartApp.listedTexts(screen).containsAll(classrooms), 10000));
    }
}
