/*
 * Robolectric tests for the shared blackboard, run with an InClassRig. The first test opens a
 * one-page board from the teacher view model and checks that the student activity starts with its
 * stroke, page label, lock and doing status; closing the board then finishes the activity. The
 * second test seeds two stored pages, signs a teacher in and sends message 633. It then checks
 * that the teacher board shows page 1 of 2 and that its page popup holds two entries.
 */
package com.xh.blackboard.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xh.blackboard.R;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.stu.ui.StuBlackboardSyncActivity;
import com.xh.blackboard.tea.BlackboardTeaManager;
import com.xh.blackboard.tea.ui.TeaBlackboardActivity;
import com.xh.blackboard.tea.viewmodel.TeaBoardSendViewModel;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.BaseActivityTest;
import com.xh.simple.SimpleRig;
import com.xh.ws.socketrelation.bean.SocketMessage;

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
        // The student manager must listen before the teacher sends, or the open message would be
        // missed.
        BlackboardStuManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
        BlackboardStuManager.getInstance().clearAll();
        // The teacher view model is a singleton the tests set up too, so its state is cleared as
        // well.
        TeaBoardSendViewModel.getInstance().clearAll();
    }

    @Test
    public void teacherBoardOpensOnStudentWithItsStrokesAndClosesWithIt() throws Exception {
        BlackboardBean page = new BlackboardBean();
        page.setId("b1");
        page.setClassroomId("room1");
        page.setTeaWidth(1280);
        page.setTeaHeight(2400);
        // One stroke; the wait below passes only once the student view has parsed at least one
        // stroke from it.
        page.setStrokeStr("1280,800,1280,800&1.0@3.0@=1#-1#10.0,10.0,1.0;60.0,40.0,1.0#10,10,60,40#0,3.0");
        TeaBoardSendViewModel.getInstance().setInfo(true, true);
        TeaBoardSendViewModel.getInstance().sendOpenBoard(page, true, 0, 0, 1, null, 100);

        // peek waits without consuming the intent; get then takes it, so it is read only once.
        rig.await(() -> shadowOf(rig.app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(rig.app).getNextStartedActivity();
        assertEquals(StuBlackboardSyncActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the start request without launching, so the activity is built from
        // the captured intent.
        StuBlackboardSyncActivity board = Robolectric.buildActivity(StuBlackboardSyncActivity.class, intent).setup().get();
        rig.await(() -> !((SyncHandWritingView) board.findViewById(R.id.hand_writing_view)).getStrokes().isEmpty());
        // One page sent, so the label reads page 1 of 1.
        assertEquals("1/1", ((TextView) board.findViewById(R.id.tv_page_num)).getText().toString());
        assertEquals(View.VISIBLE, board.findViewById(R.id.tv_lock).getVisibility());
        assertEquals(BlackboardStuManager.STATUS_DOING, BlackboardStuManager.getInstance().getStatus());

        TeaBoardSendViewModel.getInstance().sendCloseBoard(null);
        // The close message finishes the student board, and the manager's status moves to closed.
        rig.await(board::isFinishing);
        assertEquals(BlackboardStuManager.STATUS_CLOSE, BlackboardStuManager.getInstance().getStatus());
    }

    /** The simple app's message 633 opens the teacher's board on the classroom's two stored pages. */
    @Test
    public void simpleAppOpensTheTeachersBoardOnItsStoredPages() throws Exception {
        // Stores pages p1 and p2 for room1, with create and update times 1 and 2.
        for (int page = 1; page <= 2; page++) {
            rig.http("/standin/blackboards", "{boardId:'p" + page + "',classroomId:'room1',teaWidth:1280,teaHeight:800,"
                    + "thumbUrl:'',strokeUrl:'',createTime:" + page + ",updateTime:" + page + "}");
        }
        SimpleRig.signInTeacher(1, "room1", "desk1");
        try {
            // A screen must be running before the teacher manager reacts and starts the board.
            Robolectric.buildActivity(BaseActivityTest.Screen.class).setup();
            BlackboardTeaManager.getInstance().init();
            // Message 633 goes from the student side to the teacher; the doc comment above gives
            // its meaning.
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(new SocketMessage().setMessageType(633).setMessageCreateByWwz(), 1);

            rig.await(() -> shadowOf(rig.app).peekNextStartedActivity() != null);
            Intent intent = shadowOf(rig.app).getNextStartedActivity();
            TeaBlackboardActivity board = Robolectric.buildActivity(TeaBlackboardActivity.class, intent).setup().get();
            TextView pageNum = board.findViewById(R.id.tv_page_num);
            // Page 1 of the two stored pages; the label fills asynchronously, hence the wait.
            rig.await(() -> "1/2".contentEquals(pageNum.getText()));
            // Tapping the page label opens the popup whose list is counted below.
            SimpleRig.tap(pageNum);
            rig.await(() -> shadowOf(rig.app).getLatestPopupWindow() != null);
            View pages = shadowOf(rig.app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_main);
            // One child per stored page, so 2.
            assertEquals(2, ((ViewGroup) pages).getChildCount());
        } finally {
            BlackboardTeaManager.getInstance().clearAll();
            SimpleRig.signOutTeacher();
        }
    }
}
