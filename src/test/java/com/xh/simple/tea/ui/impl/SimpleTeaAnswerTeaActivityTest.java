/*
 * The teacher types a reference answer for task t1 and saves it; the page finishes and the backend
 * holds the text. A student page for the same task must then show that same text in its answer
 * field. Both pages read task t1 from the sheet seeded with writeType 1.
 */
package com.xh.simple.tea.ui.impl;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.xh.simple.SimpleRig;
import com.xh.simple.stu.ui.impl.SimpleTeaAnswerStuActivity;
import com.xh.simple_module.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleTeaAnswerTeaActivityTest {
    private SimpleRig rig;

    @Before
    public void setUp() throws Exception {
        // The rig's user is 9, the same id that signInTeacher gives the teacher in classroom c1.
        rig = new SimpleRig(9);
        SimpleRig.signInTeacher();
        rig.seed("simpleSheets", "{\"taskId\":\"t1\",\"writeType\":1}");
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void teacherSavesAReferenceAnswerThatStudentsThenSee() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleTeaAnswerTeaActivity.class).putExtra("taskId", "t1");
        SimpleTeaAnswerTeaActivity teacher = Robolectric.buildActivity(SimpleTeaAnswerTeaActivity.class, intent).setup().get();
        ((EditText) teacher.findViewById(R.id.et_edit_answer_view_group)).setText("x = 2");

        // SimpleRig.tap waits a second first, so the save is not dropped as a double tap.
        SimpleRig.tap(teacher.findViewById(R.id.btn_save_simple_topic_edit_answer));

        // The save ends with the page finishing, and only then is the stored collection checked.
        SimpleRig.await(teacher::isFinishing);
        String stored = rig.stored("teacherAnswers");
        assertTrue(stored, stored.contains("x = 2"));

        Intent look = new Intent(RuntimeEnvironment.getApplication(), SimpleTeaAnswerStuActivity.class).putExtra("taskId", "t1");
        SimpleTeaAnswerStuActivity student = Robolectric.buildActivity(SimpleTeaAnswerStuActivity.class, look).setup().get();
        // contentEquals compares the field's Editable text with the saved string while the looper
        // keeps running.
        SimpleRig.await(() -> "x = 2".contentEquals(((EditText) student.findViewById(R.id.et_edit_answer_view_group)).getText()));
    }
}
