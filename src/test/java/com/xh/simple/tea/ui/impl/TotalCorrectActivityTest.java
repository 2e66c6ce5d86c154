/*
 * Drives the teacher's whole-class marking screen under Robolectric, against records seeded
 * through SimpleRig. setUp seeds one sheet for task t1 and answers from students 5 and 6. start()
 * launches TotalCorrectActivity for t1 and waits until the third row of its list is bound. Each
 * test then taps a control and checks either the Intent the activity started or the sheet record
 * the rig holds afterwards.
 */
package com.xh.simple.tea.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.common.helper.WorkListHelper;
import com.xh.common.widget.WorkListDialogFragment;
import com.xh.simple.SimpleRig;
import com.xh.simple_module.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TotalCorrectActivityTest {
    private SimpleRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new SimpleRig(9);
        SimpleRig.signInTeacher();
        // The sheet starts with stuSearch 0; the last test waits for this stored value to turn
        // into 1.
        rig.seed("simpleSheets", "{\"taskId\":\"t1\",\"writeType\":1,\"classSize\":3,\"stuSearch\":0}");
        // Two answer records, stuId 5 and 6, each with one text answer whose text carries the
        // student id, e.g. "because 5".
        for (int stuId = 5; stuId <= 6; stuId++) {
            rig.seed("simpleAnswers", "{\"taskId\":\"t1\",\"stuId\":" + stuId + ",\"stuName\":\"s" + stuId + "\",\"writeType\":1,"
                    + "\"answers\":[{\"index\":0,\"urlIndex\":0,\"answers\":[{\"textAnswer\":\"because " + stuId + "\"}]}]}");
        }
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, passed or failed, so each test gets a fresh rig from setUp.
        rig.stop();
    }

    private static TotalCorrectActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TotalCorrectActivity.class)
                .putExtra("taskId", "t1").putExtra("taskType", 7);
        TotalCorrectActivity activity = Robolectric.buildActivity(TotalCorrectActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_total_correct_pagers_list);
        // Waits for at least three items and a bound holder at position 2, because the tests read
        // and tap that row directly; without a bound holder, findViewHolderForAdapterPosition(2)
        // returns null.
        SimpleRig.await(() -> list.getAdapter().getItemCount() >= 3 && list.findViewHolderForAdapterPosition(2) != null);
        return activity;
    }

    @Test
    public void teacherSeesTheClassAnswersAndOpensOneToMark() {
        TotalCorrectActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.rv_total_correct_pagers_list);
        // Position 2 holds student 6, the second seeded answer.
        assertEquals(6, ((BaseQuickAdapter<com.xh.business_module.db.SimpleStuAnswersBean, ?>) list.getAdapter()).getItem(2).getStuId());

        SimpleRig.tap(list.findViewHolderForAdapterPosition(2).itemView);

        // Robolectric records the started Intent instead of launching the next screen, so its
        // target and extras can be checked here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleCorrectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6, started.getIntExtra("student_id", 0));
        assertEquals("t1", started.getStringExtra("taskId"));
    }

    @Test
    public void teacherPicksAStudentFromTheClassListToMarkInItsOrder() {
        TotalCorrectActivity activity = start();
        SimpleRig.tap(activity.findViewById(R.id.btn_total_correct_search_student));
        // The dialog is looked up by the tag it was shown under; a different tag would give null
        // here.
        WorkListDialogFragment dialog = (WorkListDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("StudentListDialogFragment");
        RecyclerView students = dialog.getView().findViewById(R.id.work_list_rv);
        // the page's rank list is cached in the background after the rows show
        SimpleRig.await(() -> students.getAdapter().getItemCount() == 2 && students.findViewHolderForAdapterPosition(1) != null
                && WorkListHelper.getRankList("t1", dialog.getSort()).contains(6));

        SimpleRig.tap(students.findViewHolderForAdapterPosition(1).itemView);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleCorrectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(6, started.getIntExtra("student_id", 0));
        // a student who handed in is opened in the list's rank order (sort tag 4)
        assertEquals(4, started.getIntExtra("simple_sort_tag", 0));
    }

    @Test
    public void collectingAllEndsTheAnsweringOnTheServerAndLocksTheButton() throws Exception {
        TotalCorrectActivity activity = start();
        View collect = activity.findViewById(R.id.btn_total_correct_total_submit);
        SimpleRig.tap(collect);
        // tvSecButton is the confirming button of the dialog the collect tap opens.
        SimpleRig.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvSecButton));

        // The button is disabled only after the server call returns, so the stored sheet is
        // checked after this wait.
        SimpleRig.await(() -> !collect.isEnabled());
        assertTrue(rig.stored("simpleSheets").contains("\"forceSubmitted\":true"));
    }

    /** Students may look at classmates' answers (stuSearch 0); the "more" menu's switch stops it on the server. */
    @Test
    public void moreMenuSwitchStopsStudentsLookingAtClassmatesAnswers() throws Exception {
        TotalCorrectActivity activity = start();
        SimpleRig.tap(activity.findViewById(R.id.btn_total_correct_more));
        RecyclerView items = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recycler_view_total_correct_choice);
        // Scrolling makes the RecyclerView bind item 9, which may lie outside the visible rows.
        items.scrollToPosition(9);
        SimpleRig.await(() -> items.findViewHolderForAdapterPosition(9) != null);
        View lookOthers = items.findViewHolderForAdapterPosition(9).itemView;
        // Checks the label, so the tap below hits the switch the test is about.
        assertEquals("学生查看同学答案", ((TextView) lookOthers.findViewById(R.id.tv_item_more_level_permission_switch)).getText().toString());
        SimpleRig.tap(lookOthers);

        SimpleRig.await(() -> {
            // stored can throw a checked exception, which a BooleanSupplier lambda cannot, so it
            // is rethrown as an AssertionError.
            try {
                return rig.stored("simpleSheets").contains("\"stuSearch\":1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
