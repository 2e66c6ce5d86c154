/*
 * Tests two behaviours of dialogs built by `CommonNewInstanceDialogHelper`: ignoring rapid repeat
 * taps, and closing when the host screen finishes. Each test first sets up a
 * `BaseActivityTest.Screen` to host the dialog, and the helper is used as a shared builder.
 * `counting` returns a listener that counts only first-button taps.
 */
package com.xh.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.xh.common.base.BaseActivityTest;
import com.xh.ztkt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommonNewInstanceDialogHelperTest {

    /**
     * Counts first-button taps in a one-element array so the test can read the total;
     * second-button taps are ignored.
     */
    private static CommonNewInstanceDialogHelper.IDialogButtonOnClickListener counting(int[] firstClicks) {
        return new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
            @Override
            public void firstButtonClick() {
                firstClicks[0]++;
            }

            @Override
            public void secButtonClick() {
            }
        };
    }

    @Test
    public void aTapRightAfterAnotherIsIgnoredUntilTheGuardIntervalPasses() {
        // The dialog needs a live screen to show on; this one is set up before the helper builds
        // it.
        Robolectric.buildActivity(BaseActivityTest.Screen.class).setup();
        int[] firstClicks = {0};
        CustomDialog dialog = CommonNewInstanceDialogHelper.getInstance().setTitle("").setMsgContent("提交后将无法更改哦!")
                .setCallBackListener(counting(firstClicks)).show();
        // The first button is found through the dialog window's decor view, where its layout is
        // inflated.
        View cancel = dialog.getWindow().getDecorView().findViewById(R.id.tvFirstButton);

        // The clock moves three seconds ahead, well past any earlier tap, so the first tap below
        // is accepted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        cancel.performClick();
        // This second tap comes at the same clock time and is dropped: the count stays at 1. The
        // first tap has also closed the dialog.
        cancel.performClick();
        assertEquals(1, firstClicks[0]);
        assertFalse(dialog.isShowing());

        // After 600 ms the guard has passed and the same view accepts a tap again, even with the
        // dialog closed.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        cancel.performClick();
        assertEquals(2, firstClicks[0]);
    }

    @Test
    public void finishingTheScreenClosesItsDialog() {
        ActivityController<BaseActivityTest.Screen> screen = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup();
        CustomDialog dialog = CommonNewInstanceDialogHelper.getInstance().setMsgContent("是否确定全部收取？").show(false);
        assertTrue(dialog.isShowing());

        // Finishing the host screen and draining the main looper is enough to close the dialog it
        // showed.
        screen.get().finish();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
    }
}
