/*
 * Checks that HandwritingStrokeOffsetHelper fits strokes recorded on one HandWritingView size onto
 * a given canvas. Strokes drawn on a 400×300 view are restored on a 600×300 view at their shifted
 * positions. Strokes whose size already matches the canvas come back as the same string.
 */
package com.xh.tea.weiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HandwritingStrokeOffsetHelperTest {

    private static void touch(HandWritingView view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, so only the action and coordinates vary.
        // Each event goes through the view's own touch handling.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void strokesDrawnOnTheViewComeBackCentredOnALargerCanvas() {
        Context context = RuntimeEnvironment.getApplication();
        HandWritingView view = new HandWritingView(context, 400, 300);
        touch(view, MotionEvent.ACTION_DOWN, 10, 20);
        touch(view, MotionEvent.ACTION_MOVE, 30, 40);
        touch(view, MotionEvent.ACTION_UP, 50, 60);

        String[] result = new String[1];
        // The result is read right after construction, so the test relies on the callback having
        // run before the constructor returns.
        new HandwritingStrokeOffsetHelper(view.getStrokes(), 600, 300, strokes -> result[0] = strokes);

        assertTrue(result[0], result[0].startsWith("600,300,600,300&"));
        HandWritingView restored = new HandWritingView(context, 600, 300);
        restored.restoreToImage(result[0]);
        String points = restored.getStrokes().split("#")[2];
        // The canvas is 200 wider than the view, so each x moves by half of that: 10→110, 30→130,
        // 50→150. Both heights are 300, so y stays at 20, 40 and 60.
        assertEquals("110.0,20.0,1.0;130.0,40.0,1.0;150.0,60.0,1.0", points);
    }

    @Test
    public void strokesAlreadyFittingTheCanvasComeBackUnchanged() {
        HandWritingView view = new HandWritingView(RuntimeEnvironment.getApplication(), 400, 300);
        touch(view, MotionEvent.ACTION_DOWN, 10, 20);
        touch(view, MotionEvent.ACTION_UP, 50, 60);
        String saved = view.getStrokes();

        String[] result = new String[1];
        new HandwritingStrokeOffsetHelper(saved, 400, 300, strokes -> result[0] = strokes);

        assertEquals(saved, result[0]);
    }
}
