/*
 * Robolectric test of NoteCacheDaoHelper on an emptied database. Notes and drafts of the same task
 * and page are stored as separate rows, told apart by their noteFrom value. A row stays in the
 * upload query until its upload status is set or it is deleted.
 */
package com.xh.business_module.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbtool.DaoManager;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoteCacheDaoHelperTest {
    @Before
    public void emptyDatabase() {
        for (AbstractDao<?, ?> dao : DaoManager.getInstance().getDaoSession().getAllDaos()) {
            dao.deleteAll();
        }
    }

    @Test
    public void notesAndDraftsOfAPageAreKeptApartUntilUploaded() {
        NoteCacheDaoHelper helper = NoteCacheDaoHelper.getInstance();
        helper.noteChangeOper("t1", 2, "/notes/2.old");
        // A second note for the same task and page replaces the path.
        helper.noteChangeOper("t1", 2, "/notes/2");
        helper.noteChangeOperByDraft("t1", 2, "/drafts/2");
        // The same page of task t2 is not counted for t1.
        helper.noteChangeOper("t2", 2, "/other/2");

        NoteCache note = helper.queryByTaskIdAndPage("t1", 2, "");
        assertEquals("/notes/2", note.getLocalPath());
        assertEquals("/drafts/2", helper.queryByTaskIdAndPage("t1", 2, "draft").getLocalPath());
        // Task t1 has a note and a draft awaiting upload.
        assertEquals(2, helper.queryAllNeedUploadNoteCache("t1").size());

        note.setServerPath("http://files/2");
        note.setUploadStatus(1);
        // Status 1 takes the note out of the upload list, leaving only the draft.
        helper.updateNoteCache(note);
        assertEquals("draft", helper.queryAllNeedUploadNoteCache("t1").get(0).getNoteFrom());
        helper.deleteNoteCache("t1", 2, "draft");
        assertNull(helper.queryByTaskIdAndPage("t1", 2, "draft"));
        assertEquals(0, helper.queryAllNeedUploadNoteCache("t1").size());
    }
}
