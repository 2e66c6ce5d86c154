/*
 * Exercises HandWritingToolView bound to a HandWritingView under Robolectric. The tests check that
 * the rubber and pen buttons switch the writing view, and that a color picked in the pen popup
 * reaches the view and is kept for later tool views. They also check that a stored color not on
 * offer falls back to the starting color while the stored size stays, how the optional buttons'
 * dividers show, and the layout of a chosen pen size. Binding with setHandWritingView is what
 * pushes the current pen color and size into the writing view.
 */
package com.xh.handwritingtool.weiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.handtoolview.R;
import com.xh.handwritingtool.bean.HandWritingToolConfig;
import com.xh.handwritingtool.uils.HandwritingToolConfigUtil;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HandWritingToolViewTest {

    /**
     * RecyclerViews create their item views only during layout, so this measures the view, at most
     * 1200 by 800, and lays it out at the measured size. Without it, getChildAt returns null.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Test
    public void rubberPenAndAPickedColorReachTheWritingViewAndAreKept() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        HandWritingToolView toolView = new HandWritingToolView(activity);
        HandWritingView writingView = new HandWritingView(activity);
        root.addView(toolView);
        root.addView(writingView, new LinearLayout.LayoutParams(400, 400));
        activity.setContentView(root);
        toolView.setHandWritingView(writingView);
        // With nothing stored yet, binding gives the starting color #006FFF and a size threshold
        // of 2.5.
        assertEquals(Color.parseColor("#006FFF"), writingView.getPenColor());
        assertEquals(2.5f, writingView.getPaintSizeThreshold(), 0f);

        toolView.findViewById(R.id.btn_hand_writing_tool_view_rubber).performClick();
        assertTrue(writingView.isRubber());
        View penButton = toolView.findViewById(R.id.btn_hand_writing_tool_view_line_type);
        penButton.performClick();
        assertFalse(writingView.isRubber());

        // A second click on the pen button, made while already in pen mode, opens the pen popup.
        // Drawing stays off for as long as the popup shows.
        penButton.performClick();
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertFalse(writingView.getCanDraw());
        // The popup's content isn't laid out by itself here, so the color list is forced through a
        // layout pass before its rows are read.
        layOut(popup.getContentView());
        RecyclerView colors = popup.getContentView().findViewById(R.id.recycler_view_color_hand_writing_tool);
        // The first color entry is black. Picking it closes the popup and turns drawing back on.
        colors.getChildAt(0).performClick();
        assertEquals(Color.BLACK, writingView.getPenColor());
        assertFalse(popup.isShowing());
        assertTrue(writingView.getCanDraw());

        // A fresh tool view and writing view still get black, so the picked color is kept beyond
        // the first pair of views.
        HandWritingView nextView = new HandWritingView(activity);
        new HandWritingToolView(activity).setHandWritingView(nextView);
        assertEquals(Color.BLACK, nextView.getPenColor());
    }

    @Test
    public void aKeptColorNoLongerOfferedFallsBackToTheStartingColor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Stores size 5 with a color the test expects the tool not to offer.
        HandwritingToolConfigUtil.getInstance().setHandwritingToolConfig(activity, 3,
                new HandWritingToolConfig(5f, Color.parseColor("#ED2424")));
        HandWritingView writingView = new HandWritingView(activity);
        new HandWritingToolView(activity).setHandWritingView(writingView);
        // The unknown color is replaced by the starting #006FFF, while the stored size 5 is
        // applied unchanged.
        assertEquals(Color.parseColor("#006FFF"), writingView.getPenColor());
        assertEquals(5f, writingView.getPaintSizeThreshold(), 0f);
    }

    @Test
    public void everyOptionalButtonAfterTheFirstShowsBothDividers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HandWritingToolView toolView = new HandWritingToolView(activity);
        activity.setContentView(toolView);
        // Turns on two optional buttons so that the other-tools list has a second item to inspect.
        toolView.setScratchPaperBtnVisibility(true);
        toolView.setScreenshotVisibility(true);
        layOut(toolView);
        // Index 1 is the second optional button, which must show both its left and its right
        // divider.
        ViewGroup second = (ViewGroup) ((RecyclerView) toolView.findViewById(R.id.recycler_view_other_tool_view)).getChildAt(1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.left_line_item_other_tool_view).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.right_line_item_other_tool_view).getVisibility());
    }

    @Test
    public void theSmallestPenSizeChosenOnALaterShowGetsItsOwnLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        HandWritingToolView toolView = new HandWritingToolView(activity);
        HandWritingView writingView = new HandWritingView(activity);
        root.addView(toolView);
        root.addView(writingView, new LinearLayout.LayoutParams(400, 400));
        activity.setContentView(root);
        toolView.setHandWritingView(writingView);
        View penButton = toolView.findViewById(R.id.btn_hand_writing_tool_view_line_type);
        penButton.performClick();
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Picking a size closes the popup, so the pen button is clicked again to show it a second
        // time.
        popup.getContentView().findViewById(R.id.btn_hand_writing_tool_pen_size_small3).performClick();
        assertFalse(popup.isShowing());

        penButton.performClick();
        popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View smallest = popup.getContentView().findViewById(R.id.btn_hand_writing_tool_pen_size_small1);
        // The smallest size is picked on this second showing, where its button must take the
        // chosen layout.
        smallest.performClick();
        // the chosen size's button is the 40dp one
        assertEquals(Math.round(40 * activity.getResources().getDisplayMetrics().density), smallest.getLayoutParams().width);
        assertTrue(smallest.isSelected());
    }
}
