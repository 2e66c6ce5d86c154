/*
 * Launches the PPT player screens from a slide page written into the cache. It checks how they
 * react to page changes reported by the slide's JavaScript bridge and to sync messages. open() is
 * shared: it prepares Utils, writes the page, builds the bundle and confirms the web view loaded
 * the page as a file URL. The first test checks that notes drawn on one page are saved on leaving
 * it and restored on return. The second feeds PptSyncBean messages through ContextMessage and
 * checks that the sync screen jumps to the teacher's page and then finishes.
 */
package com.xh.ppt.ui.impl.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.xh.business_module.notemanager.NoteFileManager;
import com.xh.commbean.PptSyncBean;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.ppt.ui.impl.base.BasePptDisplayActivity;
import com.xh.ppt.ui.impl.sync.SyncPptDisplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A downloaded PPT opens in the player page; each page keeps its own notes, and the sync screen
 * follows the teacher's page and closes when the teacher ends the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class StuPptDisplayActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends BasePptDisplayActivity> T open(Class<T> screen, String taskId) throws Exception {
        // Utils gets the application before the activity starts.
        Utils.init(app);
        File page = new File(app.getCacheDir(), "ppt/index.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<html><body>slide</body></html>".getBytes(StandardCharsets.UTF_8));
        Bundle bundle = new Bundle();
        bundle.putString("url", page.getPath());
        bundle.putString("taskId", taskId);
        bundle.putInt("taskType", 8);
        T activity = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("bundle", bundle)).setup().get();
        assertEquals("file://" + page.getPath(), shadowOf(activity.getPptWebView()).getLastLoadedUrl());
        return activity;
    }

    @Test
    public void eachPageKeepsItsOwnNotes() throws Exception {
        StuPptDisplayActivity activity = open(StuPptDisplayActivity.class, "t8");
        View board = activity.getHandWritingView();
        // Gives the board a 400 by 300 size so the touches below land inside it and make a stroke.
        board.layout(0, 0, 400, 300);
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80, 60, 0));
        String strokes = activity.getHandWritingView().getStrokes();
        assertNotEquals("", strokes);

        ShadowWebView web = shadowOf(activity.getPptWebView());
        Object bridge = web.getJavascriptInterface("XHSlide");
        // The bridge is looked up by its JavaScript name and called by reflection; setAccessible
        // lets invoke run even when the bridge's class is not public.
        Method report = bridge.getClass().getMethod("sendCurrentTimeLine", int.class, int.class, int.class, boolean.class, long.class);
        report.setAccessible(true);
        // Reporting page 1 makes the screen save the strokes under note 1 of task t8 and clear the
        // board; idle runs the work it posts.
        report.invoke(bridge, 1, 0, 0, false, 0L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(strokes, NoteFileManager.getInstance().readNote("t8", 1));
        assertEquals("", activity.getHandWritingView().getStrokes());

        // Reporting page 0 again puts the saved strokes back on the board.
        report.invoke(bridge, 0, 0, 0, false, 0L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(strokes, activity.getHandWritingView().getStrokes());
    }

    @Test
    public void syncScreenFollowsTheTeacherAndClosesWithTheSync() throws Exception {
        SyncPptDisplayActivity activity = open(SyncPptDisplayActivity.class, "t9");
        PptSyncBean bean = new PptSyncBean();
        bean.setTaskId("t9");
        // Command 4 with index 2 and step 1 becomes the web view call ExecGoTo(2,1).
        bean.setCommand(4);
        bean.setIndex(2);
        bean.setStep(1);
        ContextMessage.sendMsg("action_socket_ppt_sync", bean);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:ExecGoTo(2,1)", shadowOf(activity.getPptWebView()).getLastLoadedUrl());

        // The same bean with command 1 ends the sync, so the screen finishes.
        bean.setCommand(1);
        ContextMessage.sendMsg("action_socket_ppt_sync", bean);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
