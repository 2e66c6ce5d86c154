package com.xh.business_module.division_class;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.xh.common.util.ContextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrePareToolManagerTest {

    /** A tool page as the PDF/sign/sync pages do it: on prepare_tool_class_syn it calls classSynFinish with its own task. */
    private Activity openToolPage(String taskId) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ContextMessage.addMessageListener((action, data) -> {
            if ("prepare_tool_class_syn".equals(action)) {
                PrePareToolManager.classSynFinish(page, (PrePareToolAction.PrePareToolTaskModule) data, taskId);
            }
        });
        return page;
    }

    @Test
    public void startingSyncOfAnotherTaskClosesTheOpenToolButNotItself() {
        Activity pdf = openToolPage("pdf");
        PrePareToolManager.prepareSynStatus("pdf", true);
        Activity sign = openToolPage("sign");
        PrePareToolManager.prePareSubjectStatus("sign");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pdf.isFinishing());

        PrePareToolManager.prepareSynStatus("sign", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pdf.isFinishing());
        assertFalse(sign.isFinishing());
    }
}
