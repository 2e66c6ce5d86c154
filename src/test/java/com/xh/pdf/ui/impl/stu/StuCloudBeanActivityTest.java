/*
 * Drives the student cloud-bean homework screen with the in-class rig. Before each test the rig is
 * started and holds sub1 as open with a document answer. The first test opens the page with a
 * collection-task bundle and a cached file. A teacher message then lets the student write a stylus
 * stroke and hand it in, after which the stored answer must point to a file holding exactly the
 * strokes the page produced. The second test opens the page without the collection flag, and a
 * teacher PDF-sync start for cb1 and sub1 must set the sync flag in the page's bundle.
 */
package com.xh.pdf.ui.impl.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.ppt_module.R;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.commbean.PdfSyncBean;
import com.xh.ws.socketrelation.bean.SocketMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.InClassRig;

/**
 * Student 2 opens cloud-bean homework sub1 from the collection list (the pdf itself does not
 * render here), is told by the teacher that the homework changed, writes a stroke and hands it in.
 */
@RunWith(RobolectricTestRunner.class)
public class StuCloudBeanActivityTest {
    private final InClassRig rig = new InClassRig();
    /**
     * Set by each test. It can still be null in tearDown if the activity was never built.
     */
    private ActivityController<StuCloudBeanActivity> page;

    @Before
    public void setUp() throws Exception {
        rig.start();
        rig.http("/standin/cloudBeans", "{taskId:'sub1',isEnd:0,documentAnswer:1}");
    }

    @After
    public void tearDown() throws Exception {
        // The rig is stopped in finally, so it is stopped even if destroying the page throws.
        try {
            if (page != null) page.destroy();
        } finally {
            rig.stop();
        }
    }

    @Test
    public void studentLoadsWritesAndHandsInHomework() throws Exception {
        // the bundle CollectionPresenter builds for a task of type 18
        Bundle bundle = new Bundle();
        bundle.putString("taskId", "cb1");
        bundle.putString("subTaskId", "sub1");
        // BasePdfActivity hands the task to the presenter only when the downloaded file is there
        java.io.File pdf = new java.io.File(rig.app.getCacheDir(), "cb1.pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        // url points at the cached file just written, so the page finds it in place.
        bundle.putString("url", pdf.getPath());
        bundle.putInt("taskType", 18);
        bundle.putBoolean("collectionTask", true);
        page = Robolectric.buildActivity(StuCloudBeanActivity.class,
                new Intent(rig.app, StuCloudBeanActivity.class).putExtra("bundle", bundle)).setup();
        StuCloudBeanActivity screen = page.get();
        TextView tip = screen.findViewById(R.id.tv_stu_toolbar_tip);
        View handIn = screen.findViewById(R.id.tv_stu_toolbar_time_hand_in);

        // A teacher-to-all message of type 1011000. After it, the tip must reach the awaited text
        // and the hand-in button must show.
        StartServiceHelper.getInstance().sendMsgTeacherToAll(new SocketMessage().setMessageCreateByCanvas().setMessageType(1011000));
        rig.await(() -> "\u4f5c\u7b54\u4e2d".equals(tip.getText().toString()));
        assertEquals(View.VISIBLE, handIn.getVisibility());

        long now = SystemClock.uptimeMillis();
        // Each pair is an action and a coordinate used for both x and y, so the stroke runs
        // through (10,10), (60,60) and (120,120). Every event shares one time and is marked as
        // stylus input.
        for (int[] point : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 120}}) {
            MotionEvent event = MotionEvent.obtain(now, now, point[0], point[1], point[1], 0);
            event.setSource(android.view.InputDevice.SOURCE_STYLUS);
            screen.stuWritingView.dispatchTouchEvent(event);
        }
        rig.await(() -> screen.getStuStrokes() != null && !screen.getStuStrokes().isEmpty());
        // These strokes are kept so they can be compared with the file uploaded on hand-in.
        String strokes = screen.getStuStrokes();

        handIn.performClick();
        rig.await(() -> tip.getText().toString().startsWith("\u5df2\u63d0\u4ea4"));
        // After handing in, the hand-in button is gone and the refresh button shows.
        assertEquals(View.GONE, handIn.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_stu_toolbar_refresh).getVisibility());
        String stored = rig.http("/standin/cloudBeanAnswers", null);
        assertTrue(stored, stored.contains("\"status\":1"));
        // Captures the url path from /files/ onward and drops the host, so the rig can fetch the
        // uploaded answer file.
        Matcher answer = Pattern.compile("\"answer\":\"http://[^/]+(/files/[^\"]+)\"").matcher(stored);
        assertTrue(stored, answer.find());
        // The uploaded file must hold exactly the strokes the page reported.
        assertEquals(strokes, rig.http(answer.group(1), null));
    }

    @Test
    public void theTeachersPdfSyncStartTakesTheOpenHomeworkIntoSync() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", "cb1");
        bundle.putString("subTaskId", "sub1");
        java.io.File pdf = new java.io.File(rig.app.getCacheDir(), "cb1.pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        bundle.putString("url", pdf.getPath());
        bundle.putInt("taskType", 18);
        page = Robolectric.buildActivity(StuCloudBeanActivity.class,
                new Intent(rig.app, StuCloudBeanActivity.class).putExtra("bundle", bundle)).setup();
        Bundle shown = page.get().getIntent().getBundleExtra("bundle");

        // A sync start, type 10 and command 0, names task cb1 and carries sub1 as its sync string.
        // Both match the open page's bundle.
        PdfSyncBean<Object> start = new PdfSyncBean<>();
        start.setType(10);
        start.setCommand(0);
        start.setTaskId("cb1");
        start.setSyncStr("sub1");
        // Sent as message type 204 with the sync bean attached.
        StartServiceHelper.getInstance().sendMsgTeacherToAll(new SocketMessage().setMessageCreateByCanvas().setMessageType(204).setDataBean(start));
        // Passes once the page has set the boolean sync in its intent's bundle.
        rig.await(() -> shown.getBoolean("sync"));
    }
}
