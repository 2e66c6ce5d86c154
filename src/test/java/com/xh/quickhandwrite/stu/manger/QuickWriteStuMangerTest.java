/*
 * Follows a quick write from the teacher's start message to the student's writing reaching the
 * board. The manager is sized in setUp, and a start message opens a writing paper on a bare
 * screen. One stroke is drawn and sent, and the rig's stored record is checked. tearDown clears
 * the manager singleton after the rig stops.
 */
package com.xh.quickhandwrite.stu.manger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseActivityTest;
import com.xh.quickwrite.R;
import com.xh.ws.socketrelation.bean.SocketMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.InClassRig;

@RunWith(RobolectricTestRunner.class)
public class QuickWriteStuMangerTest {
    private final InClassRig rig = new InClassRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
        // The size is set before any start message arrives.
        QuickWriteStuManger.getInstance().init(1280, 800);
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
        QuickWriteStuManger.getInstance().clearAll();
    }

    @Test
    public void teacherQuickWriteOpensAndTheWritingIsSentToTheBoard() throws Exception {
        BaseActivityTest.Screen screen = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
        // The data "7" is the quick write id, which appears as quickWriteId in the stored record.
        StartServiceHelper.getInstance().sendMsgTeacherToAll(new SocketMessage().setDataString("7")
                .setMessageType(QuickWriteStuManger.QUICK_WRITE_START).setMessageCreateBDefault());
        // Also waits for a nonzero width, so the touch events below hit a laid-out paper.
        rig.await(() -> screen.findViewById(R.id.hwv_quick_write) != null && screen.findViewById(R.id.hwv_quick_write).getWidth() > 0);

        View paper = screen.findViewById(R.id.hwv_quick_write);
        long now = SystemClock.uptimeMillis();
        paper.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        paper.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 90, 40, 0));
        TextView send = screen.findViewById(R.id.tv_quick_write_send);
        send.performClick();
        // The send button disables itself and reads 已发送 once the writing has been sent.
        rig.await(() -> !send.isEnabled() && "已发送".contentEquals(send.getText()));

        String stored = rig.http("/standin/quickWrites", null);
        // The record names student 小明 and points to an uploaded file under /files/.
        assertTrue(stored, stored.contains("\"quickWriteId\":\"7\"") && stored.contains("\"studentName\":\"小明\"")
                && stored.contains("/files/"));
        // The paper stays visible after sending.
        assertEquals(View.VISIBLE, paper.getVisibility());
    }
}
