/*
 * Checks StuQuestionManager against question notes seeded in InClassRig. init fetches the notes
 * and reports an unread count to listeners. Entering the question list starts
 * StuQuestionListActivity, which lists the classroom's questions and clears that count. tearDown
 * clears the singleton so its state does not carry into later tests.
 */
package com.xh.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.xh.ascstu.R;
import com.xh.common.base.BaseActivityTest;
import com.xh.question.ui.StuQuestionListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.InClassRig;

@RunWith(RobolectricTestRunner.class)
public class StuQuestionManagerTest {
    private final InClassRig rig = new InClassRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
        StuQuestionManager.getInstance().clearAll();
    }

    @Test
    public void unreadAnswersShowOnDesktopAndTheListShowsTheClassroomQuestions() throws Exception {
        // Three unread notes: q1 and q2 share room1, q3 is in room9, and only q1 carries a
        // smallClassList entry.
        InClassRig.assertOk(rig.http("/standin/questionNotes", "["
                + "{\"id\":\"q1\",\"classroomId\":\"room1\",\"userId\":2,\"userName\":\"小明\",\"createTime\":2000,\"isRead\":0,"
                + "\"smallClassList\":[{\"fileUrl\":\"http://127.0.0.1/files/1/a.mp4\"}]},"
                + "{\"id\":\"q2\",\"classroomId\":\"room1\",\"userId\":3,\"userName\":\"小红\",\"createTime\":1000,\"isRead\":0},"
                + "{\"id\":\"q3\",\"classroomId\":\"room9\",\"userId\":2,\"userName\":\"小明\",\"createTime\":3000,\"isRead\":0}]"));
        List<Integer> counts = new ArrayList<>();
        StuQuestionManager.getInstance().addOnMessageListener(counts::add);
        StuQuestionManager.getInstance().init();
        rig.await(() -> !counts.isEmpty());
        // Of the three unread notes, the count comes to 1.
        assertEquals(1, StuQuestionManager.getInstance().getMessageCount());

        BaseActivityTest.Screen desktop = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
        StuQuestionManager.getInstance().enterQuestionList(desktop);
        // Robolectric records the started intent without launching it, so the list screen is built
        // from that intent by hand.
        Intent intent = shadowOf(desktop).getNextStartedActivity();
        assertEquals(StuQuestionListActivity.class.getName(), intent.getComponent().getClassName());
        StuQuestionListActivity list = Robolectric.buildActivity(StuQuestionListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.lv_ques);
        // Two of the three notes are listed, and opening the list drops the unread count to 0.
        rig.await(() -> rows.getCount() == 2);
        assertEquals(0, StuQuestionManager.getInstance().getMessageCount());
        assertTrue(((String) rows.getItemAtPosition(0)).startsWith("小明"));
        // The first row is 小明's and ends with 微课 1, matching q1's single smallClassList entry.
        assertTrue(((String) rows.getItemAtPosition(0)).endsWith("微课 1"));
    }
}
