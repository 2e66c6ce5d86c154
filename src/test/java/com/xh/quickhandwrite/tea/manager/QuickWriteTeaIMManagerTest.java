/*
 * Checks how QuickWriteTeaIMManager turns students' handed-in quick writes into the submitted and
 * total pair given to status listeners. The listener records each pair as a string in rates. The
 * first test feeds hand-in messages straight through ContextMessage. The second starts InClassRig
 * and lets a sent note reach the teacher. tearDown removes the listener from the shared helper so
 * it does not collect calls in later tests.
 */
package com.xh.quickhandwrite.tea.manager;

import static org.junit.Assert.assertEquals;

import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.quickhandwrite.common.QuickWriteStatusBean;
import com.xh.quickhandwrite.stu.model.task.QuickWriteSendNoteTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.InClassRig;

@RunWith(RobolectricTestRunner.class)
public class QuickWriteTeaIMManagerTest {
    private final List<String> rates = new ArrayList<>();
    private final QuickWriteStatusHelper.OnQuickWriteStatusListener listener = new QuickWriteStatusHelper.OnQuickWriteStatusListener() {
        @Override
        public void doStatus(QuickWriteStatusBean bean) {
        }

        @Override
        public void onSubmitRate(int submitNum, int totalNum) {
            // Records each call as "submitted/total" so a whole sequence can be compared at once.
            rates.add(submitNum + "/" + totalNum);
        }
    };

    @After
    public void tearDown() {
        QuickWriteStatusHelper.getInstance().clearQuickWriteListenerList();
    }

    /** One student handing in twice counts once; a batch counts each student. */
    @Test
    public void handedInQuickWritesAreCountedOncePerStudent() {
        Utils.init(RuntimeEnvironment.getApplication());
        QuickWriteTeaIMManager.getInstance().init();
        QuickWriteStatusHelper.getInstance().addSyncStatusQuickWriteListener(listener);

        // A single object from student 2 gives 1/1.
        ContextMessage.sendMsg("action_code_stu_submit_quick_write_answer", "{\"quickWriteId\":\"7\",\"studentId\":2}");
        // The batch reports once per entry: student 2 again stays at 1/1, then student 3 makes
        // 2/2.
        ContextMessage.sendMsg("action_code_stu_submit_quick_write_answer",
                "[{\"quickWriteId\":\"7\",\"studentId\":2},{\"quickWriteId\":\"7\",\"studentId\":3}]");
        assertEquals(List.of("1/1", "1/1", "2/2"), rates);
    }

    /** The server tells the teacher of a quick write sent to the board; of two students, one is online. */
    @Test
    public void studentsQuickWriteSentToTheBoardReachesTheTeachersCount() throws Exception {
        InClassRig rig = new InClassRig().start();
        try {
            QuickWriteTeaIMManager.getInstance().init();
            QuickWriteStatusHelper.getInstance().addSyncStatusQuickWriteListener(listener);
            // Waits until one student is online before anything is sent.
            rig.await(() -> PersonStatisticsHelper.getInstance().getOnlineList().size() == 1);

            // 小明's note sent to the board reaches the teacher as one hand-in, giving 1/1.
            QuickWriteSendNoteTask.sendNote("小明", "", "8", "", "/files/q.webp", "/files/q.webp", false, null);
            rig.await(() -> !rates.isEmpty());
            assertEquals(List.of("1/1"), rates);
        } finally {
            rig.stop();
        }
    }
}
