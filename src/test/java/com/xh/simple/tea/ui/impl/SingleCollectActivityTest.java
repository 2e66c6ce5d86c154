/*
 * Opens the single collected-answer screen with a collected answer parsed from JSON and passed as
 * its collectionPageBean extra. It checks that the screen shows the student name and one keyboard
 * answer row. It then taps cancel and expects the screen to finish and the seeded favorite to be
 * gone from the store.
 */
package com.xh.simple.tea.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.common.util.GsonUtil;
import com.xh.simple.SimpleRig;
import com.xh.simple_module.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SingleCollectActivityTest {
    private SimpleRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new SimpleRig(9);
        SimpleRig.signInTeacher();
        // The seeded favorite has the same favoId, f7, as the bean the test passes in, so the last
        // assertion can only pass once this stored record is removed.
        rig.seed("favorites", "{\"favoId\":\"f7\",\"taskId\":\"t1\"}");
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void teacherLooksAtACollectedKeyboardAnswerAndUncollectsIt() throws Exception {
        // The answer is JSON nested as a string inside the images array, hence the doubled
        // escaping. It holds one text answer, which matches the single child expected in the
        // keyboard layout.
        CollectAnswerBean collected = GsonUtil.fromJson(CollectAnswerBean.class, "{\"favoId\":\"f7\",\"taskId\":\"t1\",\"userName\":\"s5\","
                + "\"answerType\":2,\"images\":[{\"index\":0,\"text\":\"{\\\"index\\\":0,\\\"answers\\\":[{\\\"textAnswer\\\":\\\"because\\\"}]}\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleCollectActivity.class).putExtra("collectionPageBean", collected);
        SingleCollectActivity activity = Robolectric.buildActivity(SingleCollectActivity.class, intent).setup().get();
        assertEquals("s5", ((TextView) activity.findViewById(R.id.tv_single_collect_student_name)).getText().toString());
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.ll_single_collect_keyboard)).getChildCount());

        SimpleRig.tap(activity.findViewById(R.id.btn_single_collect_cancel));

        // Waits for finishing before reading the store, because the cancel is not checked to
        // complete within the tap itself.
        SimpleRig.await(activity::isFinishing);
        assertFalse(rig.stored("favorites").contains("f7"));
    }
}
