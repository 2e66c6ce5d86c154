/*
 * Checks that a student's request for the current sync task makes KeepSyncManager resend only
 * while a tool is syncing, and only to students of this classroom. A listener on the
 * ContextMessage bus records the user ids of recover actions aimed at tool 13.
 */
package com.xh.business_module.desktophelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.common.util.ContextMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeepSyncManagerTest {

    /**
     * User ids taken from each recover action the listener sees, in arrival order.
     */
    private final List<String> recovered = new ArrayList<>();
    /**
     * Reacts only to recover actions for tool 13, the tool id passed to setSynTaskInfo below.
     */
    private final ContextMessage.IMessageListener tool = (action, data) -> {
        if (KeepSyncManager.isRecoverAction(action, 13)) {
            recovered.add(KeepSyncManager.getRecoverActionUserIds(data));
        }
    };

    @After
    public void tearDown() {
        // KeepSyncManager keeps its tool state statically, so both the listener and that state are
        // reset after each test.
        ContextMessage.removeMessageListener(tool);
        KeepSyncManager.clearToolInfo();
    }

    private void studentAsksForSyncTask(String classRoomId, int studentId) {
        // Idling the main looper runs the bus deliveries posted there, so the asserts that follow
        // see any resend.
        ContextMessage.sendMsg("action_socket_stu_get_sync_task_action", new ClassRoomTaskSyncRecovery(classRoomId, studentId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyTheSyncingToolResendsToStudentsOfThisClassroom() {
        // an earlier test's screen may have left its tool syncing (the bus's listeners since cleared)
        KeepSyncManager.clearToolInfo();
        ContextMessage.addMessageListener(tool);
        // No tool has called setSynTaskInfo yet, so the request is ignored.
        studentAsksForSyncTask("", 7);
        assertTrue(recovered.isEmpty());

        KeepSyncManager.setSynTaskInfo(13, "pdf-task");
        // Student 8 comes from another classroom and gets nothing. Student 9 sends an empty
        // classroom id, which the test expects to count as this classroom.
        studentAsksForSyncTask("another-classroom", 8);
        studentAsksForSyncTask("", 9);
        assertEquals(1, recovered.size());
        // The user id comes back as the string "9".
        assertEquals("9", recovered.get(0));

        KeepSyncManager.clearToolInfo();
        // After clearToolInfo a request from student 10 gets no resend, so the count stays at 1.
        studentAsksForSyncTask("", 10);
        assertEquals(1, recovered.size());
    }
}
