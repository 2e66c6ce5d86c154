/*
 * Student 5 is invited to mark a classmate's paper. A bare host screen shows the invite dialog,
 * and the test taps its accept button. It then builds StudentCorrectActivity from the intent the
 * dialog started and taps the mark button. At the end it checks that the backend stored the answer
 * with isTag set to 1.
 */
package com.xh.simple.stu.ui.impl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.common.base.BaseActivityTest;
import com.xh.simple.SimpleRig;
import com.xh.simple_module.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StudentCorrectActivityTest {
    private SimpleRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new SimpleRig(5);
        rig.seed("simpleSheets", "{\"taskId\":\"t1\",\"writeType\":0}");
        // One uncorrected answer by student 6 to task t1, holding a single text answer.
        rig.seed("simpleAnswers", "{\"taskId\":\"t1\",\"stuId\":6,\"stuName\":\"Li\",\"writeType\":0,\"isCorrected\":0,"
                + "\"answers\":[{\"index\":0,\"urlIndex\":0,\"answers\":[{\"textAnswer\":\"because\"}]}]}");
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void invitedStudentOpensAClassmatesAnswerAndMarksIt() throws Exception {
        // A bare host activity whose fragment manager holds the dialog.
        BaseActivityTest.Screen desktop = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
        DialogUnifiedManager.getInstance().showInviteCorrectsPapersDialog("c1", "d1", "t1");
        // The dialog is looked up by its tag once the looper has run and the fragment is attached.
        SimpleRig.await(() -> desktop.getSupportFragmentManager().findFragmentByTag("InviteCorrectsPapersDialog") != null);
        // SimpleRig.tap idles a second before clicking, so the quick-tap guard does not drop the
        // click.
        SimpleRig.tap(((androidx.fragment.app.DialogFragment) desktop.getSupportFragmentManager()
                .findFragmentByTag("InviteCorrectsPapersDialog")).getDialog().findViewById(com.xh.business_module.R.id.btn_corrects_papers));

        Intent started = shadowOf(desktop).getNextStartedActivity();
        StudentCorrectActivity correct = Robolectric.buildActivity(StudentCorrectActivity.class, started).setup().get();
        // The mark button stays disabled until the page has loaded the answer.
        SimpleRig.await(() -> correct.findViewById(R.id.btn_mark_student_correct_paper).isEnabled());
        SimpleRig.tap(correct.findViewById(R.id.btn_mark_student_correct_paper));

        // The button turns selected once marking succeeds, and only then is the stored collection
        // read.
        SimpleRig.await(() -> correct.findViewById(R.id.btn_mark_student_correct_paper).isSelected());
        String answers = rig.stored("simpleAnswers");
        assertTrue(answers, answers.contains("\"isTag\":1"));
    }
}
