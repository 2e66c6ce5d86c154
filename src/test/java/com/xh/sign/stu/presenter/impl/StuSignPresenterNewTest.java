/*
 * Checks that updateCompletedUserIdList adds the current user, signed in as user 3, to the stored
 * comma-separated completed list of task sign1 exactly once. The list already holds "34", which
 * contains "3" as a substring, so the expected result shows the new id appended as a separate
 * entry.
 */
package com.xh.sign.stu.presenter.impl;

import static org.junit.Assert.assertEquals;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SignClassroom;

@RunWith(RobolectricTestRunner.class)
public class StuSignPresenterNewTest {

    @Test
    public void signedStudentJoinsTheCompletedListEvenWhenAnotherIdContainsItsOwn() {
        SignClassroom.signIn(3, "小红");
        TaskDetail task = new TaskDetail();
        task.setTaskId("sign1");
        task.setCompletedUserIdList("34");
        TaskDetailDaoHelper.getInstance().insert(task);
        StuSignPresenterNew presenter = new StuSignPresenterNew();
        presenter.setParentTaskId("sign1");

        // The second call must leave the list unchanged, so after both calls id 3 appears only
        // once.
        presenter.updateCompletedUserIdList();
        presenter.updateCompletedUserIdList();

        assertEquals("34,3", TaskDetailDaoHelper.getInstance().queryTaskDetailById("sign1").getCompletedUserIdList());
    }
}
