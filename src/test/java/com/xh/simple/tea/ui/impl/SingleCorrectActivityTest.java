/*
 * Opens the single-correct screen for task t1 at student 5. It checks that the header name loads,
 * that the send button starts disabled, and that the next-page tap moves to student 6. The sheet
 * and both answers are seeded in setUp, before the screen is built, so they are in place when it
 * loads.
 */
package com.xh.simple.tea.ui.impl;

import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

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
public class SingleCorrectActivityTest {
    private SimpleRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new SimpleRig(9);
        SimpleRig.signInTeacher();
        rig.seed("simpleSheets", "{\"taskId\":\"t1\",\"writeType\":1,\"classSize\":3}");
        // Seeds one answer each for student ids 5 and 6. Each stuName is "s" plus the id, which
        // gives the names s5 and s6 that the test waits on.
        for (int stuId = 5; stuId <= 6; stuId++) {
            rig.seed("simpleAnswers", "{\"taskId\":\"t1\",\"stuId\":" + stuId + ",\"stuName\":\"s" + stuId + "\",\"writeType\":1,"
                    + "\"answers\":[{\"index\":0,\"urlIndex\":0,\"answers\":[{\"textAnswer\":\"because " + stuId + "\"}]}]}");
        }
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void teacherMarksOneStudentThenMovesToTheNext() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleCorrectActivity.class)
                .putExtra("taskId", "t1").putExtra("taskType", 7).putExtra("student_id", 5);
        SingleCorrectActivity activity = Robolectric.buildActivity(SingleCorrectActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.stv_single_correct_head_student_name);
        // The name is polled rather than read straight after setup, since it is only checked once
        // loading has filled it in.
        SimpleRig.await(() -> "s5".contentEquals(name.getText()));
        // nothing corrected yet: nothing to send
        assertFalse(activity.findViewById(R.id.btn_single_correct_head_send).isEnabled());

        // With no marks entered for s5, the next-page tap is expected to move on to s6 without
        // sending anything.
        SimpleRig.tap(activity.findViewById(R.id.btn_single_correct_next_page));

        SimpleRig.await(() -> "s6".contentEquals(name.getText()));
    }
}
