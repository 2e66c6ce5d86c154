/*
 * Robolectric tests of four small greenDAO helpers, each on an emptied database: file URL to local
 * path, per-task stroke text, play-time rows keyed by four ids, and class membership updated from
 * a server list.
 */
package com.xh.business_module.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xh.business_module.db.ClassDetail;
import com.xh.business_module.db.CwpPlayTimeDbBean;
import com.xh.business_module.dbtool.DaoManager;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FirstCommitDaoHelpersTest {
    @Before
    public void emptyDatabase() {
        for (AbstractDao<?, ?> dao : DaoManager.getInstance().getDaoSession().getAllDaos()) {
            dao.deleteAll();
        }
    }

    @Test
    public void fileUrlKeepsTheLatestLocalPathPerUrl() {
        FileUrlDaoHelper helper = FileUrlDaoHelper.newInstance();
        helper.insertOrUpdate("http://files/a.png", "/old/a.png");
        // A second insert for the same URL replaces the path rather than adding a row.
        helper.insertOrUpdate("http://files/a.png", "/new/a.png");
        assertEquals("/new/a.png", helper.getLocalPath("http://files/a.png"));
        // An unknown URL gives null.
        assertNull(helper.getLocalPath("http://files/b.png"));
    }

    @Test
    public void cloudBeanStrokesAreSavedPerTaskAndCleared() {
        CloudBeanDaoHelper helper = CloudBeanDaoHelper.getInstance();
        helper.saveStuStrokes("t1", "strokes1");
        helper.saveStuStrokes("t2", "strokes2");
        assertEquals("strokes1", helper.getStuStrokes("t1"));
        helper.clearStuStrokes("t1");
        // A cleared task reads back as an empty string, not null, while task t2 keeps its strokes.
        assertEquals("", helper.getStuStrokes("t1"));
        assertEquals("strokes2", helper.findByTaskId("t2").getStuStokes());
        // Clearing a task that has no row does not create one.
        helper.clearStuStrokes("t3");
        assertNull(helper.findByTaskId("t3"));
    }

    @Test
    public void cwpPlayTimeIsFoundByAllFourIdsAndDeleted() {
        CwpPlayTimeDaoHelper helper = CwpPlayTimeDaoHelper.getInstance();
        helper.insert(new CwpPlayTimeDbBean(null, "room1", "desk1", "t1", 7));
        // Two rows that differ only in the last id.
        helper.insert(new CwpPlayTimeDbBean(null, "room1", "desk1", "t1", 8));
        // The lookup must match all four ids to return the row with id 8.
        CwpPlayTimeDbBean found = helper.querySingle(new CwpPlayTimeDbBean(null, "room1", "desk1", "t1", 8));
        assertEquals(8, found.getUserId());
        helper.delete(found);
        assertEquals(1, helper.queryAll().size());
        assertNull(helper.querySingle(found));
    }

    @Test
    public void classesJoinLeaveAndFilterByType() {
        ClassDetailDaoHelper helper = ClassDetailDaoHelper.getInstance();
        helper.insert(new ArrayList<>(Arrays.asList(new ClassDetail(null, 1, "big", 0, 0),
                new ClassDetail(null, 2, "group", 1, 0))));
        // Class 3 is new, class 1 comes again under another name, and class 2 comes with a changed
        // last field.
        helper.insertOrDelete(new ArrayList<>(Arrays.asList(new ClassDetail(null, 3, "small", 3, 2),
                new ClassDetail(null, 1, "big again", 0, 0), new ClassDetail(null, 2, "group", 1, 1))));

        // Class 2 drops out of the id list, class 3 joins, and class 1 stays.
        assertEquals(Arrays.asList(1L, 3L), helper.queryClassListIds());
        // The repeated class 1 keeps its first name, so an existing class is not overwritten.
        assertEquals("big", helper.queryClassDetailById(1).getClassName());
        assertFalse(helper.hasExit(2));
        assertTrue(helper.hasExit(3));
        // Two classes remain that this query returns.
        assertEquals(2, helper.queryManagerClass().size());
    }
}
