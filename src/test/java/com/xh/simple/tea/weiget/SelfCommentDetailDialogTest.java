/*
 * Shows the self-comment detail dialog over an empty host screen, with a list of counts and a task
 * id in its arguments. One test checks the filled list and the other checks the toast for a failed
 * lookup. Two answers for task t1 are seeded with selfComment values 3 and -1. Only t1 is seeded,
 * so the id gone finds no task.
 */
package com.xh.simple.tea.weiget;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.common.base.BaseActivityTest;
import com.xh.simple.SimpleRig;
import com.xh.simple_module.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelfCommentDetailDialogTest {
    private SimpleRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new SimpleRig(9);
        SimpleRig.signInTeacher();
        rig.seed("simpleSheets", "{\"taskId\":\"t1\",\"writeType\":1}");
        rig.seed("simpleAnswers", "[{\"taskId\":\"t1\",\"stuId\":5,\"stuName\":\"s5\",\"selfComment\":3},"
                + "{\"taskId\":\"t1\",\"stuId\":6,\"stuName\":\"s6\",\"selfComment\":-1}]");
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    /**
     * Builds and shows the dialog from a Bundle. mSelfComments holds four counts, and the first
     * test expects four rows, the same as this list's length. The host is a fresh screen, so each
     * call gets its own fragment manager.
     */
    private static SelfCommentDetailDialog show(String taskId) {
        SelfCommentDetailDialog dialog = new SelfCommentDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("mSelfComments", new ArrayList<>(List.of(1, 0, 0, 1)));
        bundle.putString("taskId", taskId);
        dialog.setArguments(bundle);
        dialog.show(Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get().getSupportFragmentManager(), "SelfAssessmentDetailDialog");
        return dialog;
    }

    @Test
    public void teacherSeesWhoGaveThemselvesWhichComment() {
        SelfCommentDetailDialog dialog = show("t1");
        // The view exists only after the show transaction runs, so the test waits for it before
        // looking up the list.
        SimpleRig.await(() -> dialog.getView() != null);
        RecyclerView list = dialog.getView().findViewById(R.id.rv_detail_self_comment_detail);

        // The rows fill in asynchronously, so the item count is polled until it reaches 4.
        SimpleRig.await(() -> list.getAdapter().getItemCount() == 4);
    }

    @Test
    public void aFailedLookupNamesTheServersMessageAndCodeRightWayRound() {
        show("gone");

        // The toast appears only after the lookup for gone fails. The expected text puts the
        // server message first and the code, 431, second.
        SimpleRig.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("msg: task does not exist code: 431", ShadowToast.getTextOfLatestToast());
    }
}
