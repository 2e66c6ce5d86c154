/*
 * Checks TaskDetailDaoHelper against the real greenDAO database: per-desktop newest create time,
 * lookup by classroom, update, delete, descending-time listing and edits to the completed-student
 * list. Each test writes through the helper, clears the DAO session's entity cache and then reads
 * back, so the assertions see what was stored rather than objects still held in memory.
 */
package com.xh.business_module.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbtool.DaoManager;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailDaoHelperTest {
    private final TaskDetailDaoHelper helper = TaskDetailDaoHelper.getInstance();

    @Before
    public void emptyDatabase() {
        // Deletes every row of every DAO in the session, so rows from an earlier test cannot
        // change the counts, newest times or orderings asserted here.
        for (AbstractDao<?, ?> dao : DaoManager.getInstance().getDaoSession().getAllDaos()) {
            dao.deleteAll();
        }
    }

    /**
     * Every task built here is in classroom "room1"; only the task id, desktop and create time
     * vary.
     */
    private static TaskDetail task(String taskId, String desktopId, long createTime) {
        TaskDetail task = new TaskDetail();
        task.setTaskId(taskId);
        task.setClassroomId("room1");
        task.setDesktopId(desktopId);
        task.setCreateTime(createTime);
        return task;
    }

    @Test
    public void desktopTasksComeNewestFirstAndChangesApply() {
        // With no rows for desktop d1 the newest create time comes back as 0.
        assertEquals(0, helper.queryNewestTaskCreateTime("d1"));
        helper.insert(Arrays.asList(task("t1", "d1", 100), task("t2", "d1", 300), task("t3", "d2", 500)));
        helper.insert(task("t4", "d1", 200));

        // For d1 the times are 100, 300 and 200 (t4, inserted alone), so the newest is 300; t3's
        // 500 belongs to desktop d2 and is not counted.
        assertEquals(300, helper.queryNewestTaskCreateTime("d1"));
        // All four tasks share room1, and the expected t3 is the one with the greatest create
        // time, 500.
        assertEquals("t3", helper.queryTaskDetailByClassRoomId("room1").getTaskId());
        TaskDetail changed = task("t2", "d1", 50);
        // The update is matched by task id t2 and lowers its create time from 300 to 50, below
        // t1's 100.
        helper.updateTaskDetail(changed);
        helper.deleteTaskByTaskId("t4");
        // Clears the session's identity cache so the later queries load rows from the database and
        // prove the update and delete were stored.
        DaoManager.getInstance().getDaoSession().clear();

        StringBuilder order = new StringBuilder();
        for (TaskDetail task : helper.queryAllTaskByDescCreateTime("d1")) {
            order.append(task.getTaskId());
        }
        // Desktop d1 is left with t1 (100) and t2 (50), so descending create time gives "t1t2".
        assertEquals("t1t2", order.toString());
        assertNull(helper.queryTaskDetailById("t4"));
    }

    @Test
    public void aStudentLeavesTheCompletedListOnce() {
        TaskDetail task = task("t1", "d1", 100);
        task.setCompletedUserIdList("5,12,34");
        task.setCompletedNum(3);
        helper.insert(task);

        // Returns the task with "12" taken out of its list and the count lowered; nothing is
        // stored until updateTaskDetail writes it back.
        TaskDetail checked = helper.checkWhetherDeleteCompleteNum("t1", "12");
        helper.updateTaskDetail(checked);
        // "3" is only a prefix of "34"; the expected "5,34" with a count of 2 shows that entries
        // are matched whole and that this call changes nothing.
        helper.updateTaskDetail(helper.checkWhetherDeleteCompleteNum("t1", "3"));
        DaoManager.getInstance().getDaoSession().clear();

        TaskDetail loaded = helper.queryTaskDetailById("t1");
        assertEquals("5,34", loaded.getCompletedUserIdList());
        assertEquals(2, loaded.getCompletedNum());
        // updateAudioLocalUrl stores the path on its own, and the read straight after needs no
        // updateTaskDetail call and no session clear.
        helper.updateAudioLocalUrl("t1", "/audio/t1.amr");
        assertEquals("/audio/t1.amr", helper.queryTaskDetailById("t1").getLocalAudioPath());
    }
}
