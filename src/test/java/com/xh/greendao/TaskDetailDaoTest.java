/*
 * Checks greenDAO persistence of TaskDetail and its link to a ResourceInfo. Before each test,
 * every DAO of the shared session is emptied so that rows never carry over. Each write is followed
 * by session.clear(), which drops the session's cached entities, so the next query reads from the
 * database and doesn't hand back the same object.
 */
package com.xh.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.dbtool.DaoManager;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailDaoTest {
    private DaoSession session;

    @Before
    public void emptyDatabase() {
        session = DaoManager.getInstance().getDaoSession();
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            dao.deleteAll();
        }
    }

    /**
     * Each argument is a distinct value, most of them carrying their own position. If two columns
     * were swapped in the mapping, the loaded entity would serialize differently.
     */
    static TaskDetail task(String taskId, String desktopId, long taskType, long createTime) {
        return new TaskDetail(taskId, "room1", desktopId, taskType, 4, 5, "6,7", "memo8", 9, 10, "content11", 12,
                "desk13", createTime, 15, 16, 17, 18, 19, 20, 21, 22, "audio23", 24, "source25", "name26", "extend27",
                "icon28", 29, 30, "viewed31", 32, true, 34, "sub35", 36, 37.5f, 38, 39, 40, 41, 42, false, true, 45,
                46, 47, 48, 49, "backup50", "{\"d1\":\"t1\"}", "subTask52", "lock53", 54, "stage55");
    }

    @Test
    public void everyColumnSurvivesAStoreAndLoad() {
        TaskDetail stored = task("t1", "d1", 3, 100);
        TaskDetailDaoHelper.getInstance().insert(stored);
        session.clear();

        TaskDetail loaded = TaskDetailDaoHelper.getInstance().queryTaskDetailById("t1");
        // Compares the Gson JSON of the stored and loaded entities, so every serialized field must
        // round-trip, the float and the booleans included.
        assertEquals(new Gson().toJson(stored), new Gson().toJson(loaded));
    }

    @Test
    public void aTaskFindsTheResourceBoundToIt() {
        TaskDetailDaoHelper.getInstance().insert(task("t1", "d1", 4, 100));
        // The resource is tied to task t1 and has a distinct url, download path and local path, so
        // each lookup below can be told apart.
        ResourceInfo resource = new ResourceInfo("src9", "t1", 2, 1, "http://files/a.zip", "/sdcard/a.zip", "/a");
        ResourceInfoDaoHelper.getInstance().insert(resource);
        TaskDetailDaoHelper.getInstance().setTaskDetailRelation(resource);
        session.clear();

        TaskDetail loaded = TaskDetailDaoHelper.getInstance().queryTaskDetailById("t1");
        assertEquals("src9", loaded.getSourceId());
        assertEquals("/sdcard/a.zip", loaded.getResourceInfo().getDownloadFilePath());
        session.clear();
        // queryDeep loads the task and its resource in one joined query. T is the alias of the
        // task table in that query.
        TaskDetail deep = session.getTaskDetailDao().queryDeep("WHERE T.\"TASK_ID\"=?", "t1").get(0);
        assertEquals("/a", deep.getResourceInfo().getLocalPath());
        assertEquals("src9", ResourceInfoDaoHelper.getInstance().getResourceByUrl("http://files/a.zip").getSourceId());
        // Deleting by source id must leave nothing behind for a lookup by the same id.
        ResourceInfoDaoHelper.getInstance().deleteResourceById("src9");
        assertNull(ResourceInfoDaoHelper.getInstance().getResourceById("src9"));
    }
}
