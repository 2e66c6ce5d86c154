package com.xh.cropscreen.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.xh.ascstu.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.BaseActivityTest;
import com.xh.common.util.ContextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import standin.BackendStandIn;
import standin.TapGuard;

@RunWith(RobolectricTestRunner.class)
public class CropScreenActivityTest {
    private BackendStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = new BackendStandIn().start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.xh_server_http_port));
        ClassRoomConfig.getInstance().setUserId(5);
        TapGuard.reset();
    }

    @After
    public void stopStandIn() {
        TapGuard.reset();
        standIn.stop();
    }

    /**
     * Sends only a DOWN at the start point and an UP at the end point, with one timestamp and no
     * MOVE events in between.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void theFramedPartOfAScreenshotIsPublishedAsATask() throws Exception {
        File shot = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AtomicReference<TaskDetail> created = new AtomicReference<>();
        // Keeps the task delivered with the create-success message; other actions are ignored.
        ContextMessage.IMessageListener listener = (action, obj) -> {
            if ("action_task_create_success".equals(action)) {
                created.set((TaskDetail) obj);
            }
        };
        ContextMessage.addMessageListener(listener);
        try {
            // The launcher call starts the crop screen from this live screen, and the test reads
            // the intent from it.
            BaseActivityTest.Screen pdf = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
            CropScreenActivity.launcherCropScreenActivity(shot.getPath(), 2, true);
            Intent crop = shadowOf(pdf).getNextStartedActivity();
            // `visible()` attaches the window so the frame view is laid out and has a real width
            // and height to drag across.
            CropScreenActivity activity = Robolectric.buildActivity(CropScreenActivity.class, crop).setup().visible().get();
            View frame = activity.findViewById(R.id.crop_screen_frame_view);
            // Dragging from the corner to the frame's centre keeps half the frame in each
            // direction.
            drag(frame, 0, 0, frame.getWidth() / 2f, frame.getHeight() / 2f);
            activity.findViewById(R.id.crop_screen_send_tv).performClick();

            // Upload and publishing happen asynchronously; the test polls for up to five seconds,
            // draining the main looper each time.
            long end = System.currentTimeMillis() + 5000;
            while (created.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            TaskDetail task = created.get();
            // The task type is the 2 passed at launch.
            assertEquals(2, task.getTaskType());
            // Pulls the `imageUrl` value out of the task's JSON content text.
            String url = task.getContent().replaceAll(".*\"imageUrl\":\"([^\"]+)\".*", "$1");
            Bitmap part = BitmapFactory.decodeStream(new URL(url).openStream());
            // Half of 400×300 in each direction gives the asserted 200×150.
            assertEquals(200, part.getWidth());
            assertEquals(150, part.getHeight());
            assertTrue(activity.isFinishing());
        } finally {
            // The listener is removed in `finally`, so a failing run doesn't leave it registered.
            ContextMessage.removeMessageListener(listener);
        }
    }
}
