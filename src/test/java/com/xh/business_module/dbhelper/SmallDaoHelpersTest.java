package com.xh.business_module.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MicroRecordCourseEntity;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.db.Student;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.greendao.DaoSession;
import com.xh.xhcore.common.util.XHFileUtil;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Robolectric tests of several small greenDAO helpers, each run on an emptied database through the
 * session kept in the field. Some tests insert rows straight through session DAOs and read them
 * with a helper; others write through a helper and read through the DAOs. Together they cover
 * micro-course ordering, key lookups, insert-or-replace behaviour and file MD5 caching.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallDaoHelpersTest {
    private DaoSession session;

    @Before
    public void emptyDatabase() {
        // The session is kept so tests can insert through the raw DAOs and compare with what the
        // helpers return.
        session = DaoManager.getInstance().getDaoSession();
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            dao.deleteAll();
        }
    }

    @Test
    public void microCoursesAreAppendedInOrderUntilDeleted() {
        MicroRecordCourseDaoHelper helper = MicroRecordCourseDaoHelper.getInstance();
        // A course from the server for task t1 at index 4.
        MicroRecordCourseEntity fromServer = new MicroRecordCourseEntity(null, "t1", 4, "m4", null, "http://c4", null, null, 10);
        helper.insertOrReplace(Collections.singletonList(fromServer));
        // The new recording takes index 5, one past the stored 4, and is not yet uploaded.
        MicroRecordCourseEntity recorded = helper.insertMicroRecordCourse("t1", "/thumb", "/course.mcwp", 20);

        assertEquals(5, recorded.getIndex());
        assertFalse(helper.findById(recorded.getId()).isUploaded());
        helper.deleteMicroRecordCourse(fromServer.getId());
        // Deleting the server course leaves only the recording for t1.
        assertEquals(Arrays.asList(recorded), helper.findAllByTaskId("t1"));
    }

    @Test
    public void lookupsByTheirKeys() {
        session.getStudentDao().insertInTx(new Student(null, 7, "Ann", "A"), new Student(null, 8, "Bo", "B"));
        assertEquals("Bo", StudentDaoHelper.getInstance().queryStudentByStudentId(8).getUserName());
        // An unknown student id gives null.
        assertNull(StudentDaoHelper.getInstance().queryStudentByStudentId(9));

        session.getSelectionEntityDao().insertInTx(new SelectionEntity(null, "t1", 1, 0, 2, "B", 0, 0, 3, 30),
                new SelectionEntity(null, "t1", 1, 0, 1, "A", 1, 0, 7, 70), new SelectionEntity(null, "t1", 1, 5, 1, "A", 1, 1, 0, 0),
                new SelectionEntity(null, "t1", 2, 0, 1, "A", 0, 0, 1, 10));
        // Of four rows, only the two with task t1, first index 1 and second index 0 match.
        List<SelectionEntity> options = SelectionEntityDaoHelper.newInstance().queryByTaskIdAndIndex("t1", 1, 0);
        // A comes before B even though B was inserted first.
        assertEquals("AB", options.get(0).getOption() + options.get(1).getOption());
        assertEquals(2, options.size());

        ScreenshotBeanDaoHelper.newInstance().insertOrReplaceData(new ScreenshotBean("s1", 1, "room1"));
        // Same key s1, so the second insert replaces the row, and the room becomes room2.
        ScreenshotBeanDaoHelper.newInstance().insertOrReplaceData(new ScreenshotBean("s1", 1, "room2"));
        assertEquals("room2", session.getScreenshotBeanDao().load("s1").getClassRoomId());

        CollectAnswerDaoHelper.getInstance().insertCollectAnswerBeans(Arrays.asList(
                new CollectAnswerBean("f1", "t1", "d1", "Ann", "c1", 0), new CollectAnswerBean("f1", "t1", "d1", "Ann", "c2", 0)));
        assertEquals("c2", session.getCollectAnswerBeanDao().load("f1").getClassName());
    }

    @Test
    public void fileMd5IsRememberedPerPath() throws Exception {
        // A small file is written, so the MD5 comes from real content.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "remark_strokes_local");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("strokes");
        }
        FileMD5DaoHelper helper = FileMD5DaoHelper.newInstance();
        // No MD5 is stored for a path before insertFileMd5 runs.
        assertNull(helper.getFileMd5(file.getPath()));
        helper.insertFileMd5(Collections.singletonList(file.getPath()));
        // The stored value equals the MD5 that XHFileUtil computes for the same file.
        assertEquals(XHFileUtil.getFileMD5ToString(file.getPath()), helper.getFileMd5(file.getPath()));
    }
}
