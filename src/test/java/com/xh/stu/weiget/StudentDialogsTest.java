/*
 * Shows three student desktop dialogs through DialogUnifiedManager over an empty host screen. Each
 * test checks a dialog's callback or how it closes. Each lookup first idles the main looper,
 * because showing and dismissing go through fragment transactions that run later.
 */
package com.xh.stu.weiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.xh.business_module.R;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.common.base.BaseActivityTest;
import com.xh.common.util.ContextMessage;
import com.xh.simple.SimpleRig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The student desktop's dialogs, shown the way the desktop shows them (DialogUnifiedManager).
 */
@RunWith(RobolectricTestRunner.class)
public class StudentDialogsTest {
    private FragmentManager fragments;

    @Before
    public void setUp() {
        fragments = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get().getSupportFragmentManager();
    }

    /**
     * Returns null when no fragment has the tag, which the tests use to confirm that a dialog is
     * gone.
     */
    private DialogFragment shown(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) fragments.findFragmentByTag(tag);
    }

    @Test
    public void remindSynchronousConfirmsAndCloses() {
        List<String> confirmed = new ArrayList<>();
        DialogUnifiedManager.getInstance().showRemindSynchronousDialog(() -> confirmed.add("go"));
        DialogFragment dialog = shown("RemindSynchronousDialog");

        dialog.getDialog().findViewById(R.id.btn_remind_synchronous_go).performClick();

        assertEquals(List.of("go"), confirmed);
        // The go tap must both run the callback exactly once and remove the dialog from the
        // fragment manager.
        assertNull(shown("RemindSynchronousDialog"));
    }

    @Test
    public void publishCloudBeanHandsOnTheChosenTimeLimitInSeconds() {
        long[] limit = {-1};
        // The listener stores limitTime when isAutoPass is true and -2 otherwise, while -1 means
        // it never ran. A result of 600 therefore proves both the flag and the limit.
        DialogUnifiedManager.getInstance().showPublishCloudBeanDialog((isAutoPass, limitTime) -> limit[0] = isAutoPass ? limitTime : -2);
        DialogFragment dialog = shown("PublishCloudBeanDialog");

        // Opening the spinner shows a popup list, and picking item 2 is expected to give a limit
        // of 600 seconds.
        SimpleRig.tap(dialog.getDialog().findViewById(R.id.tv_cloud_bean_limit_time_spinner));
        // The spinner's list is taken from Robolectric's latest popup window, and its content view
        // is cast to ListView so the item can be clicked.
        ListView times = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(times).performItemClick(2);
        dialog.getDialog().findViewById(R.id.tv_cloud_bean_send_homework_confirm).performClick();

        assertEquals(600, limit[0]);
    }

    @Test
    public void cloudBeanDownloadingClosesWhenTheDesktopSaysSo() {
        // The show call returns a non-null result, and the test then idles so the fragment is
        // actually added before it is closed.
        assertTrue(DialogUnifiedManager.getInstance().showCloudBeanHomeworkDownloadingDialog() != null);
        shown("CloudBeanDownloadingDialog");

        // The close comes from the student_close_fragmentdialog message with null data, not from a
        // tap inside the dialog.
        ContextMessage.sendMsg("student_close_fragmentdialog", null);

        assertNull(shown("CloudBeanDownloadingDialog"));
    }
}
