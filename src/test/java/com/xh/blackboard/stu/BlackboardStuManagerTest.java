package com.xh.blackboard.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xh.blackboard.R;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.stu.ui.StuBlackboardSyncActivity;
import com.xh.blackboard.tea.viewmodel.TeaBoardSendViewModel;
import com.xh.comm.weiget.SyncHandWritingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.InClassRig;

@RunWith(RobolectricTestRunner.class)
public class BlackboardStuManagerTest {
    private final InClassRig rig = new InClassRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
        BlackboardStuManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
        BlackboardStuManager.getInstance().clearAll();
        TeaBoardSendViewModel.getInstance().clearAll();
    }

    @Test
    public void teacherBoardOpensOnStudentWithItsStrokesAndClosesWithIt() throws Exception {
        BlackboardBean page = new BlackboardBean();
        page.setId("b1");
        page.setClassroomId("room1");
        page.setTeaWidth(1280);
        page.setTeaHeight(2400);
        page.setStrokeStr("1280,800,1280,800&1.0@3.0@=1#-1#10.0,10.0,1.0;60.0,40.0,1.0#10,10,60,40#0,3.0");
        TeaBoardSendViewModel.getInstance().setInfo(true, true);
        TeaBoardSendViewModel.getInstance().sendOpenBoard(page, true, 0, 0, 1, null, 100);

        rig.await(() -> shadowOf(rig.app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(StuBlackboardSyncActivity.class.getName(), intent.getComponent().getClassName());
        StuBlackboardSyncActivity board = Robolectric.buildActivity(StuBlackboardSyncActivity.class, intent).setup().get();
        rig.await(() -> !((SyncHandWritingView) board.findViewById(R.id.hand_writing_view)).getStrokes().isEmpty());
        assertEquals("1/1", ((TextView) board.findViewById(R.id.tv_page_num)).getText().toString());
        assertEquals(View.VISIBLE, board.findViewById(R.id.tv_lock).getVisibility());
        assertEquals(BlackboardStuManager.STATUS_DOING, BlackboardStuManager.getInstance().getStatus());

        TeaBoardSendViewModel.getInstance().sendCloseBoard(null);
        rig.await(board::isFinishing);
        assertEquals(BlackboardStuManager.STATUS_CLOSE, BlackboardStuManager.getInstance().getStatus());
    }
}
