/*
 * Robolectric tests that drive the voice-answer feature through an InClassRig. The teacher-side
 * managers send start, invite and close messages, and the tests wait until the student views
 * appear, change and disappear. Before each test the rig is started, student sync is turned on and
 * StudentAudioAnswerManager is initialised; tearDown undoes all three. The second test signs a
 * teacher in and checks that the answer panel lists the single online student.
 */
package com.xh.audioanswer.stu.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.audioanswer.tea.bean.AudioAnswerInviteBean;
import com.xh.audioanswer.tea.manager.TeacherAudioAnswerManager;
import com.xh.audioanswer.tea.manager.TeacherChannelSendManager;
import com.xh.audioanswer_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.common.base.BaseActivityTest;
import com.xh.simple.SimpleRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.InClassRig;

@RunWith(RobolectricTestRunner.class)
public class StudentAudioAnswerManagerTest {
    private final InClassRig rig = new InClassRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
        // Sync is switched on before init, so the manager starts in the synced state these tests
        // expect.
        StudentClassRoomConfig.getInstance().setStuSyncStatus(true);
        StudentAudioAnswerManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
        // The rig is stopped before the manager's listeners are cleared, and sync is reset last,
        // so later tests start with sync off.
        StudentAudioAnswerManager.getInstance().clearAll();
        StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
    }

    @Test
    public void teacherVoiceAnswerOpensOnStudentInvitesAndEnds() throws Exception {
        BaseActivityTest.Screen screen = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
        // Opens a voice answer over HTTP; the expected body carries the id va1, which every later
        // message in this test uses.
        String opened = rig.http("/api/v3/teachers/1/classrooms/room1/desktops/desk1/voice_answer", "");
        assertEquals("{\"code\":200,\"msg\":\"success\",\"data\":\"va1\"}", opened);

        TeacherChannelSendManager.getInstance().sendAudioAnswerStartMsg("va1");
        // The message arrives asynchronously, so the test polls until the panel view exists before
        // asserting that it is visible.
        rig.await(() -> screen.findViewById(R.id.audio_relative_audio_student_audio_answer) != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.audio_relative_audio_student_audio_answer).getVisibility());
        assertTrue(StudentAudioAnswerManager.getInstance().isOpenAudioAnswer());

        // Invites student answers for va1; the test then waits for the invite label to turn
        // visible.
        TeacherChannelSendManager.getInstance().sendInviteAnswerMsg(new AudioAnswerInviteBean("va1", 0, true), 2);
        rig.await(() -> screen.findViewById(R.id.tv_invite_student_audio_answer).getVisibility() == View.VISIBLE);

        TeacherChannelSendManager.getInstance().closeAudioAnswerMsg("va1");
        // Closing removes the play group from the screen, and the invite label and the manager's
        // open flag go with it.
        rig.await(() -> screen.findViewById(R.id.play_group_student_audio_answer) == null);
        assertFalse(StudentAudioAnswerManager.getInstance().isOpenAudioAnswer());
        assertNull(screen.findViewById(R.id.tv_invite_student_audio_answer));
    }

    /** The teacher's voice answer panel lists the classroom's students who are online, who can answer. */
    @Test
    public void teacherVoiceAnswerPanelListsTheOnlineStudents() throws Exception {
        BaseActivityTest.Screen screen = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
        // Waits until the rig reports exactly one online student, so the list asserted below has a
        // known size.
        rig.await(() -> PersonStatisticsHelper.getInstance().getOnlineList().size() == 1);
        SimpleRig.signInTeacher(1, "room1", "desk1");
        try {
            TeacherAudioAnswerManager.getInstance().init();
            TeacherAudioAnswerManager.getInstance().requestToStart();
            // Both the list view and its first bound row must exist before the name view can be
            // read.
            rig.await(() -> screen.findViewById(R.id.rv_answer_audio_answer_dialog) != null
                    && ((RecyclerView) screen.findViewById(R.id.rv_answer_audio_answer_dialog)).findViewHolderForAdapterPosition(0) != null
                    && screen.findViewById(R.id.tv_name_item_audio_answer_student_list) != null);
            RecyclerView list = screen.findViewById(R.id.rv_answer_audio_answer_dialog);
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("小明", ((TextView) screen.findViewById(R.id.tv_name_item_audio_answer_student_list)).getText().toString());
        } finally {
            TeacherAudioAnswerManager.getInstance().clearAll();
            SimpleRig.signOutTeacher();
        }
    }
}
