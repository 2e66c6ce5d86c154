/*
 * Checks that `CwpLockManager.checkVideo` opens a course video only while the classroom's lock
 * time lies ahead. Setup stores a resource row that links source `src9` and task `task9` to a
 * local `.cwp` path. It also turns on the time limit with the expired flag off. The same
 * `TaskDetail` is then checked once with the lock a minute away and once with it just past.
 */
package com.xh.comm.manager.cwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivityTest;
import com.xh.common.util.Utils;
import com.xh.stusynplayer.stu.ui.StuPreviewRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * After class a micro-lesson video opens only until the classroom's lock time.
 */
@RunWith(RobolectricTestRunner.class)
public class CwpLockManagerTest {

    private Activity screen;
    private final TaskDetail video = new TaskDetail();

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        // A live screen from the base activity tests; the opened intent is read from this screen's
        // shadow.
        screen = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
        // This row is what lets the manager find the archive path for `src9`/`task9`; the opened
        // intent must carry `/sdcard/lesson.cwp` from it.
        ResourceInfoDaoHelper.getInstance().insert(new ResourceInfo("src9", "task9", 3, 0, "", "/sdcard/lesson.cwp", ""));
        video.setTaskId("task9");
        video.setSourceId("src9");
        // Both flags are set in each test's setup because the config is a singleton and would
        // otherwise keep values from earlier tests.
        StudentClassRoomConfig.getInstance().hasTimeLimit = true;
        StudentClassRoomConfig.getInstance().endForCwpLockedExpired = false;
    }

    @Test
    public void videoOpensBeforeTheLockTimeAndIsRefusedAfterIt() {
        // The lock is set one minute ahead, so the video must open.
        StudentClassRoomConfig.getInstance().endForCwpLockedTime = System.currentTimeMillis() + 60000;
        CwpLockManager.newInstance().checkVideo(video);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(StuPreviewRecordActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("/sdcard/lesson.cwp", opened.getStringExtra("path"));

        // The lock is set one millisecond in the past. The earlier intent was already taken off
        // the queue at the first check, so a null below means nothing new was started.
        StudentClassRoomConfig.getInstance().endForCwpLockedTime = System.currentTimeMillis() - 1;
        CwpLockManager.newInstance().checkVideo(video);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The refusal shows a fixed toast text, which is compared exactly.
        assertEquals("课后观看时间已过，该视频已锁定，无法查看。", ShadowToast.getTextOfLatestToast());
    }
}
