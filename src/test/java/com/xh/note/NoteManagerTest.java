package com.xh.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.xh.common.base.BaseActivityTest;
import com.xh.notestu.R;
import com.xh.notestu.ui.view.KeepRateGroup;

import frame.view.check.CheckImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.InClassRig;

@RunWith(RobolectricTestRunner.class)
public class NoteManagerTest {
    private final InClassRig rig = new InClassRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
        NoteManager.getInstance().clearAll();
    }

    @Test
    public void studentWritesAPageAndSyncsItToTheCloud() throws Exception {
        BaseActivityTest.Screen desktop = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
        NoteManager.getInstance().init(desktop);
        NoteManager.getInstance().show(desktop);
        ViewGroup pager = desktop.findViewById(R.id.vp_hand_writing_view);
        // The stroke is sent only after the first page exists and has been laid out with a width.
        rig.await(() -> pager.getChildCount() > 0 && pager.getChildAt(0).getWidth() > 0);

        View page = ((KeepRateGroup) pager.getChildAt(0)).getNoteHandWritingView().getHandWritingView();
        long now = SystemClock.uptimeMillis();
        // All three events share one downTime. The stroke runs from (20,20) to (80,60).
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 80, 60, 0));
        CheckImageView sync = desktop.findViewById(R.id.civ_sync);
        // The test waits until the sync button is checked before it clicks it.
        rig.await(sync::isChecked);
        sync.performClick();

        rig.await(() -> {
            try {
                return rig.http("/api/v1/note/list?userId=2&classroomId=room1", null).contains("/files/");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        String pages = rig.http("/api/v1/note/list?userId=2&classroomId=room1", null);
        // The greedy leading .* makes the capture the last "point" url in the response. With one
        // page, that is the only url.
        String strokesUrl = pages.replaceAll(".*\"point\":\"(http[^\"]*)\".*", "$1");
        // Only the path from /files/ onward is kept, so the request goes to the rig whatever host
        // the url names.
        String strokes = rig.http(strokesUrl.substring(strokesUrl.indexOf("/files/")), null);
        assertTrue(strokes, strokes.contains("#20.0,20.0"));
        // Splitting on uniqueTag gives one more part than the number of occurrences. For example,
        // "a uniqueTag b" splits into 2 parts, which counts as 1 page.
        assertEquals(1, pages.split("uniqueTag").length - 1);
    }
}
