/*
 * Drives SimpleStudentAnswerActivity through a SimpleRig built with 5. Before each test a sheet
 * for task t1 is seeded, and after each test the rig is stopped. Each test seeds JSON records into
 * the rig's collections ("simpleSheets", "simpleAnswers", "materials", "tasks"), opens the
 * activity with taskId and taskType extras, and acts only through SimpleRig.tap and
 * SimpleRig.await. Teacher messages are sent with CorrectChannelManager after rig.joinRelay(5) and
 * SimpleRig.signInTeacher(). Outcomes are read from rig.stored text, the latest toast and the
 * visibility or state of views.
 */
package com.xh.simple.stu.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.comm.bean.channel.ConfirmOrCancelLike;
import com.xh.simple.SimpleRig;
import com.xh.smartclassstu.homepage.ui.impl.collection.CollectionActivity;
import com.xh.simple_module.R;
import com.xh.tea.manager.CorrectChannelManager;
import com.xh.tea.weiget.ImageHandwritingPagerGroup;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SimpleStudentAnswerActivityTest {
    private SimpleRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new SimpleRig(5);
        // The default sheet for t1 has writeType 0; tests that need a keyboard sheet seed t1 again
        // with writeType 1 before opening the activity.
        rig.seed("simpleSheets", "{\"taskId\":\"t1\",\"writeType\":0,\"stuSearch\":1,\"time\":0,\"classSize\":3}");
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    /**
     * Builds an explicit intent carrying taskId and taskType; these tests use 7 for the answer
     * sheet, 12 for an image material and 2 for a collected task.
     */
    private static Intent open(String taskId, int taskType) {
        return new Intent(RuntimeEnvironment.getApplication(), SimpleStudentAnswerActivity.class)
                .putExtra("taskId", taskId).putExtra("taskType", taskType);
    }

    /**
     * Sends one stroke straight to the view: down at (10,10), move to (60,40), up at (90,80), with
     * event times 10 ms apart.
     */
    private static void draw(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 90, 80, 0));
    }

    @Test
    public void studentWritesAnswerAndHandsItInWithASelfComment() throws Exception {
        SimpleStudentAnswerActivity activity = Robolectric.buildActivity(SimpleStudentAnswerActivity.class, open("t1", 7)).setup().get();
        // the sheet is blank (no picture of a handed-in answer) once the answer is loaded
        SimpleRig.await(() -> activity.findViewById(R.id.iv_simple_handwriting_answer) != null
                && activity.findViewById(R.id.iv_simple_handwriting_answer).getVisibility() == View.GONE);
        HandWritingView board = activity.findViewById(R.id.handwriting_simple_answer);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.csb_simple_topic_answer_sheet_head_submit).getVisibility());

        // A stroke is drawn so the sheet has content before it is submitted; the dialog's
        // tvSecButton then confirms the hand-in.
        draw(board);
        SimpleRig.tap(activity.findViewById(R.id.csb_simple_topic_answer_sheet_head_submit));
        SimpleRig.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvSecButton));
        // The view is checked as well as the fragment, because a fragment can be found by its tag
        // before its view is created, and findViewById on a null view would throw.
        SimpleRig.await(() -> activity.getSupportFragmentManager().findFragmentByTag("SelfAppraiseDialog") != null
                && activity.getSupportFragmentManager().findFragmentByTag("SelfAppraiseDialog").getView() != null);
        View selfComment = activity.getSupportFragmentManager().findFragmentByTag("SelfAppraiseDialog").getView();
        // Picks the first option; the stored answer is then expected to carry selfComment 3.
        SimpleRig.tap(((ViewGroup) selfComment.findViewById(R.id.ll_self_comment_options)).getChildAt(0));
        SimpleRig.tap(selfComment.findViewById(R.id.btn_self_comment_confirm));

        SimpleRig.await(() -> "上交成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String answers = rig.stored("simpleAnswers");
        // The stored answers must name stuId 5, selfComment 3 and a "/files/" path, which shows
        // the drawn sheet was saved as a file reference.
        assertTrue(answers, answers.contains("\"stuId\":5") && answers.contains("\"selfComment\":3") && answers.contains("/files/"));
        // Once handed in, the submit button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.csb_simple_topic_answer_sheet_head_submit).getVisibility());
    }

    @Test
    public void anImageAnswerThatCannotBeSavedIsNotHandedInAndTheStudentIsTold() throws Exception {
        // An image material (type 2) with a single image, opened with taskType 12, gives a
        // ViewPager with exactly one page.
        rig.seed("materials", "{\"materialId\":\"t1\",\"type\":2,\"images\":[{\"imageUrl\":\"/files/a.png\"}]}");
        SimpleStudentAnswerActivity activity = Robolectric.buildActivity(SimpleStudentAnswerActivity.class, open("t1", 12)).setup().get();
        SimpleRig.await(() -> activity.findViewById(R.id.image_check_view_pager) != null
                && ((ViewPager) activity.findViewById(R.id.image_check_view_pager)).getChildCount() == 1);
        ImageHandwritingPagerGroup page = (ImageHandwritingPagerGroup) ((ViewPager) activity.findViewById(R.id.image_check_view_pager)).getChildAt(0);
        // The stroke goes onto the page's student handwriting view, not onto the image under it.
        draw(page.getStuAnswerHandWriting());
        // the answer image can no longer be written (as on a full disk): its folder is now a plain file
        File temp = new File(FilePathUtil.getTempWepPath());
        // File.delete fails on a non-empty directory, so its files are removed first;
        // createNewFile then puts a plain file at the folder's path.
        for (File file : temp.listFiles()) {
            assertTrue(file.delete());
        }
        assertTrue(temp.delete() && temp.createNewFile());

        SimpleRig.tap(activity.findViewById(R.id.csb_simple_topic_answer_sheet_head_submit));
        SimpleRig.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvSecButton));
        SimpleRig.await(() -> activity.getSupportFragmentManager().findFragmentByTag("SelfAppraiseDialog") != null
                && activity.getSupportFragmentManager().findFragmentByTag("SelfAppraiseDialog").getView() != null);
        View selfComment = activity.getSupportFragmentManager().findFragmentByTag("SelfAppraiseDialog").getView();
        SimpleRig.tap(((ViewGroup) selfComment.findViewById(R.id.ll_self_comment_options)).getChildAt(0));
        SimpleRig.tap(selfComment.findViewById(R.id.btn_self_comment_confirm));

        // Waits for the toast that reports the failed image save.
        SimpleRig.await(() -> "答案图片保存失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Nothing is stored for stuId 5, and the submit button stays visible.
        assertTrue(rig.stored("simpleAnswers"), !rig.stored("simpleAnswers").contains("\"stuId\":5"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.csb_simple_topic_answer_sheet_head_submit).getVisibility());
    }

    @Test
    public void teacherCollectingEveryonesWorkHandsInAnUnansweredSheetAfterThirtySeconds() throws Exception {
        SimpleStudentAnswerActivity activity = Robolectric.buildActivity(SimpleStudentAnswerActivity.class, open("t1", 7)).setup().get();
        SimpleRig.await(() -> activity.findViewById(R.id.handwriting_simple_answer) != null);

        // The student joins the relay and the teacher signs in before any teacher message is sent.
        rig.joinRelay(5);
        SimpleRig.signInTeacher();
        // Asks every student to hand in t1 of type 7; the self-comment dialog appearing shows the
        // request arrived.
        CorrectChannelManager.getInstance().sendAskAllStudentSubmitMsg(new ChannelForceHandInBean("c1", "d1", "t1", 7));
        SimpleRig.await(() -> activity.getSupportFragmentManager().findFragmentByTag("SelfAppraiseDialog") != null);
        // Advances the looper clock by 31 s, one second past the thirty in the test name, so work
        // delayed that long runs with no real waiting and without a self comment being chosen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        SimpleRig.await(() -> "上交成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The sheet is stored for stuId 5 even though no answer was drawn.
        assertTrue(rig.stored("simpleAnswers"), rig.stored("simpleAnswers").contains("\"stuId\":5"));
    }

    @Test
    public void teacherLikesInvitesToCorrectAndOpensAModificationRoundForAHandedInStudent() throws Exception {
        // An answer already stored for stuId 5 makes the sheet count as handed in, so the submit
        // button is awaited to become hidden.
        rig.seed("simpleAnswers", "{\"taskId\":\"t1\",\"stuId\":5,\"stuName\":\"s5\",\"writeType\":0,"
                + "\"answers\":[{\"index\":0,\"urlIndex\":0,\"answers\":[{\"answer\":\"/files/a.png\"}]}]}");
        SimpleStudentAnswerActivity activity = Robolectric.buildActivity(SimpleStudentAnswerActivity.class, open("t1", 7)).setup().get();
        View submit = activity.findViewById(R.id.csb_simple_topic_answer_sheet_head_submit);
        SimpleRig.await(() -> submit.getVisibility() == View.GONE);
        rig.joinRelay(5);
        SimpleRig.signInTeacher();

        // the teacher likes the answer, invites the student to correct, then opens a modification round
        CorrectChannelManager.getInstance().sendConfirmOrCancelLikeMsg(new ConfirmOrCancelLike("t1", 1), 5);
        TextView like = activity.findViewById(R.id.iv_simple_topic_answer_sheet_head_like);
        // contentEquals compares the CharSequence returned by getText by its characters;
        // String.equals would be false for any text object that is not a String.
        SimpleRig.await(() -> "赞 1".contentEquals(like.getText()));
        // The invite message with true makes the invite view visible, and tapping it starts
        // StudentCorrectActivity.
        CorrectChannelManager.getInstance().sendInviteStuCorrectMsg("t1", true, 5);
        View invite = activity.findViewById(R.id.csb_simple_topic_answer_head_invite);
        SimpleRig.await(() -> invite.getVisibility() == View.VISIBLE);
        SimpleRig.tap(invite);
        assertEquals(StudentCorrectActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Opening the modification round shows the expected toast and brings the submit button
        // back.
        CorrectChannelManager.getInstance().sendStartTotalModifyMsg("t1");

        SimpleRig.await(() -> "老师开启了修正！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, submit.getVisibility());
    }

    /**
     * A handed-in keyboard answer (writeType 1) on screen, then the teacher's modification round
     * (221): the answer box takes a correction.
     */
    private SimpleStudentAnswerActivity openModificationRoundOnAKeyboardAnswer() throws Exception {
        // Reseeds the sheet as a keyboard sheet (writeType 1), with a stored answer whose
        // textAnswer is "because" at index 1.
        rig.seed("simpleSheets", "{\"taskId\":\"t1\",\"writeType\":1,\"stuSearch\":1,\"time\":0,\"classSize\":3}");
        rig.seed("simpleAnswers", "{\"taskId\":\"t1\",\"stuId\":5,\"stuName\":\"s5\",\"writeType\":1,"
                + "\"answers\":[{\"index\":1,\"urlIndex\":1,\"answers\":[{\"answer\":\"/files/a.png\",\"textAnswer\":\"because\"}]}]}");
        SimpleStudentAnswerActivity activity = Robolectric.buildActivity(SimpleStudentAnswerActivity.class, open("t1", 7)).setup().get();
        View submit = activity.findViewById(R.id.csb_simple_topic_answer_sheet_head_submit);
        // the handed-in answer is shown, closed to input
        SimpleRig.await(() -> activity.findViewById(R.id.et_simple_handwriting_answer) != null
                && !activity.findViewById(R.id.et_simple_handwriting_answer).isEnabled());
        // A handed-in answer hides the submit button and closes the answer box to input.
        assertEquals(View.GONE, submit.getVisibility());
        View box = activity.findViewById(R.id.et_simple_handwriting_answer);
        rig.joinRelay(5);
        SimpleRig.signInTeacher();
        // The modification round must both enable the box and show submit before the helper
        // returns.
        CorrectChannelManager.getInstance().sendStartTotalModifyMsg("t1");
        SimpleRig.await(() -> box.isEnabled() && submit.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The typed correction is kept after the first answer, on the same page, as a modification. */
    private static void assertCorrectionAfterTheAnswer(String answers) {
        // Checks that "because" is followed by another entry ("},{"), that the list ends with
        // "because it rains", and that isModified is 1. For example, the stored text contains
        // ...{"textAnswer":"because"},{..."textAnswer":"because it rains"}].
        assertTrue(answers, answers.contains("\"textAnswer\":\"because\"},{") && answers.contains("\"textAnswer\":\"because it rains\"}]")
                && answers.contains("\"isModified\":1"));
    }

    @Test
    public void studentTypesACorrectionInAModificationRoundAndHandsItIn() throws Exception {
        SimpleStudentAnswerActivity activity = openModificationRoundOnAKeyboardAnswer();
        ((EditText) activity.findViewById(R.id.et_simple_handwriting_answer)).setText("because it rains");
        // The correction goes through the same submit, confirm and self-comment steps as a first
        // hand-in.
        SimpleRig.tap(activity.findViewById(R.id.csb_simple_topic_answer_sheet_head_submit));
        SimpleRig.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvSecButton));
        SimpleRig.await(() -> activity.getSupportFragmentManager().findFragmentByTag("SelfAppraiseDialog") != null
                && activity.getSupportFragmentManager().findFragmentByTag("SelfAppraiseDialog").getView() != null);
        View selfComment = activity.getSupportFragmentManager().findFragmentByTag("SelfAppraiseDialog").getView();
        SimpleRig.tap(((ViewGroup) selfComment.findViewById(R.id.ll_self_comment_options)).getChildAt(0));
        SimpleRig.tap(selfComment.findViewById(R.id.btn_self_comment_confirm));

        SimpleRig.await(() -> "上交成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertCorrectionAfterTheAnswer(rig.stored("simpleAnswers"));
    }

    @Test
    public void teachersForceHandInInAModificationRoundHandsInTheTypedCorrection() throws Exception {
        SimpleStudentAnswerActivity activity = openModificationRoundOnAKeyboardAnswer();
        ((EditText) activity.findViewById(R.id.et_simple_handwriting_answer)).setText("because it rains");
        // A force hand-in replaces the student's own submit; no self-comment step follows, and the
        // typed correction must still be stored.
        CorrectChannelManager.getInstance().sendAskAllStudentSubmitMsg(new ChannelForceHandInBean("c1", "d1", "t1", 7));

        SimpleRig.await(() -> "上交成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertCorrectionAfterTheAnswer(rig.stored("simpleAnswers"));
    }

    @Test
    public void handedInStudentOpensAClassmatesAnswerAndLikesIt() throws Exception {
        // With stuSearch 0 and answers from students 5 and 6, the activity shows a list of answers
        // instead of the sheet.
        rig.seed("simpleSheets", "{\"taskId\":\"t1\",\"writeType\":1,\"stuSearch\":0,\"time\":0,\"classSize\":3}");
        for (int stuId = 5; stuId <= 6; stuId++) {
            rig.seed("simpleAnswers", "{\"taskId\":\"t1\",\"stuId\":" + stuId + ",\"stuName\":\"s" + stuId + "\",\"writeType\":1,"
                    + "\"answers\":[{\"index\":0,\"urlIndex\":0,\"answers\":[{\"textAnswer\":\"because\"}]}]}");
        }
        SimpleStudentAnswerActivity list = Robolectric.buildActivity(SimpleStudentAnswerActivity.class, open("t1", 7)).setup().get();
        SimpleRig.await(() -> list.findViewById(R.id.rv_simple_answer_list) != null
                && ((RecyclerView) list.findViewById(R.id.rv_simple_answer_list)).findViewHolderForAdapterPosition(1) != null);
        SimpleRig.tap(((RecyclerView) list.findViewById(R.id.rv_simple_answer_list)).findViewHolderForAdapterPosition(1).itemView);

        Intent classmate = shadowOf(list).getNextStartedActivity();
        // The row at position 1 belongs to student 6, and tapping it opens the same activity with
        // to_be_watch_stu_id 6.
        assertEquals(6, classmate.getIntExtra("to_be_watch_stu_id", 0));
        SimpleStudentAnswerActivity answer = Robolectric.buildActivity(SimpleStudentAnswerActivity.class, classmate).setup().get();
        // The like is only tapped once the sheet container has a child, that is, once the
        // classmate's answer is shown.
        SimpleRig.await(() -> answer.findViewById(R.id.fl_simple_topic_answer_sheet) != null && ((ViewGroup) answer.findViewById(R.id.fl_simple_topic_answer_sheet)).getChildCount() > 0);
        SimpleRig.tap(answer.findViewById(R.id.iv_simple_topic_answer_sheet_head_like));

        SimpleRig.await(() -> answer.findViewById(R.id.iv_simple_topic_answer_sheet_head_like).isSelected());
        // The stored like records student 6 as liked by user 5.
        assertTrue(rig.stored("likes"), rig.stored("likes").contains("\"stuId\":6,\"likeUserId\":5"));
    }

    @Test
    public void theClassmatesListShowsATypedAnswerWithABlankPage() throws Exception {
        rig.seed("simpleSheets", "{\"taskId\":\"t1\",\"writeType\":1,\"stuSearch\":0,\"time\":0,\"classSize\":3}");
        rig.seed("simpleAnswers", "{\"taskId\":\"t1\",\"stuId\":5,\"stuName\":\"s5\",\"writeType\":1,"
                + "\"answers\":[{\"index\":0,\"urlIndex\":0,\"answers\":[{\"textAnswer\":\"because\"}]}]}");
        // s6 left the second page blank: it comes without answers
        rig.seed("simpleAnswers", "{\"taskId\":\"t1\",\"stuId\":6,\"stuName\":\"s6\",\"writeType\":1,"
                + "\"answers\":[{\"index\":0,\"urlIndex\":0,\"answers\":[{\"textAnswer\":\"so\"}]},{\"index\":1,\"urlIndex\":1}]}");
        SimpleStudentAnswerActivity list = Robolectric.buildActivity(SimpleStudentAnswerActivity.class, open("t1", 7)).setup().get();
        SimpleRig.await(() -> list.findViewById(R.id.rv_simple_answer_list) != null
                && ((RecyclerView) list.findViewById(R.id.rv_simple_answer_list)).findViewHolderForAdapterPosition(1) != null);

        // The row at position 1 shows s6's answers.
        TextView typed = ((RecyclerView) list.findViewById(R.id.rv_simple_answer_list)).findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.tv_item_stu_keyboard_answer);
        // Page 1's typed "so" is followed by a line break, and the blank second page adds nothing
        // after it.
        assertEquals("so\n", typed.getText().toString());
    }

    @Test
    public void aCollectedTaskIsListedInTheCollectionAndOpensItsScreen() throws Exception {
        // A collectible task t1 (itemType 2, taskType 2) in classroom c1 and desktop d1; the
        // activity is opened with taskType 2 to match.
        rig.seed("tasks", "{\"taskId\":\"t1\",\"itemType\":2,\"taskType\":2,\"classroomId\":\"c1\",\"desktopId\":\"d1\",\"taskName\":\"说说理由\"}");
        SimpleStudentAnswerActivity activity = Robolectric.buildActivity(SimpleStudentAnswerActivity.class, open("t1", 2)).setup().get();
        View store = activity.findViewById(R.id.ivStore);
        // The collect icon only becomes visible once the task has loaded; the tap must then leave
        // it selected.
        SimpleRig.await(() -> store.getVisibility() == View.VISIBLE);
        SimpleRig.tap(store);
        SimpleRig.await(store::isSelected);

        // Checking the task_collection radio button loads the collected tasks, and exactly one row
        // is expected.
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ((RadioButton) collection.findViewById(R.id.task_collection)).setChecked(true);
        RecyclerView tasks = collection.findViewById(R.id.task_recycler);
        // Waits for the view holder as well as the data, because a row can only be tapped once it
        // has been laid out.
        SimpleRig.await(() -> tasks.getAdapter() != null && ((BaseQuickAdapter<?, ?>) tasks.getAdapter()).getData().size() == 1
                && tasks.findViewHolderForAdapterPosition(0) != null);
        SimpleRig.tap(tasks.findViewHolderForAdapterPosition(0).itemView);

        // peekNextStartedActivity leaves the intent in place while waiting, so the
        // getNextStartedActivity call that follows can still take it.
        SimpleRig.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SimpleStudentAnswerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("t1", opened.getStringExtra("taskId"));
    }
}
