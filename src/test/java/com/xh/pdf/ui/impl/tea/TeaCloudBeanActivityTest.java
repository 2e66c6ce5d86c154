/*
 * Runs TeaCloudBeanActivity through a teacher's in-class pass over cloud-bean homework cb1.
 * InClassRig seeds the homework and two students' answers, and SimpleRig signs the teacher in. The
 * single test walks one path in order: the grouped student list, correcting 小明's handed-in answer
 * with stylus strokes, passing it back, grading, commenting, pressing the student who has not
 * handed in, and collecting all. After the steps it waits on the screen and then reads the rig's
 * stored records to check what was sent. tearDown signs out and stops the rig even if destroying
 * the activity fails.
 */
package com.xh.pdf.ui.impl.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ppt_module.R;
import com.xh.simple.SimpleRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.InClassRig;

/**
 * The teacher opens cloud-bean homework cb1 in class (not the prepare desktop; the pdf itself does
 * not render here): 小明 has handed in, 小红 has not. The teacher corrects 小明's answer, passes it
 * back to him, grades and comments it, presses 小红 and collects all.
 */
@RunWith(RobolectricTestRunner.class)
public class TeaCloudBeanActivityTest {
    private final InClassRig rig = new InClassRig();
    private ActivityController<TeaCloudBeanActivity> page;

    @Before
    public void setUp() throws Exception {
        rig.start();
        SimpleRig.signInTeacher();
        // isEnd 0 leaves the homework open for the final collect-all step; the single preset
        // comment is the one the comment step picks.
        rig.http("/standin/cloudBeans", "{taskId:'cb1',isEnd:0,cloudBeanComments:[{content:'书写工整'}]}");
        // 小明 has status 1 and 小红 status 0, which the header shows as 1 of 2 handed in.
        rig.http("/standin/cloudBeanAnswers", "[{taskId:'cb1',stuId:2,stuName:'小明',status:1,answers:[{}]},"
                + "{taskId:'cb1',stuId:3,stuName:'小红',status:0,answers:[{}]}]");
    }

    @After
    public void tearDown() throws Exception {
        try {
            if (page != null) page.destroy();
        } finally {
            SimpleRig.signOutTeacher();
            rig.stop();
        }
    }

    @Test
    public void teacherCorrectsGradesCommentsPressesAndCollects() throws Exception {
        // the bundle ActivityLaunchHelper.jump hands on for a cloud-bean task
        Bundle bundle = new Bundle();
        bundle.putString("taskId", "cb1");
        File pdf = new File(rig.app.getCacheDir(), "cb1.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        bundle.putString("url", pdf.getPath());
        bundle.putInt("taskType", 18);
        page = Robolectric.buildActivity(TeaCloudBeanActivity.class,
                new Intent(rig.app, TeaCloudBeanActivity.class).putExtra("bundle", bundle)).setup();
        TeaCloudBeanActivity screen = page.get();

        // the student list, grouped by state
        RecyclerView list = screen.getWindow().getDecorView().findViewById(R.id.rv_cloud_bean_students);
        // The two students fill five rows of the grouped list, with 小明 at position 1 and 小红 at
        // position 4.
        rig.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // A fixed 240 by 800 measure and layout makes the RecyclerView lay out its rows as
        // children, so getChildAt can read them.
        list.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 240, 800);
        assertEquals("已交 1/2", ((TextView) screen.getWindow().getDecorView().findViewById(R.id.tv_cloud_bean_submit_num)).getText().toString());
        assertEquals("小明", ((TextView) list.getChildAt(1).findViewById(R.id.tv_stu_name)).getText().toString());
        assertEquals("小红", ((TextView) list.getChildAt(4).findViewById(R.id.tv_stu_name)).getText().toString());

        // 小明's answer: the teacher writes on it and passes it back
        list.getChildAt(1).performClick();
        View answerCorrect = screen.findViewById(R.id.ll_answer_correct);
        rig.await(() -> answerCorrect.isShown());
        View teaLayer = screen.findViewById(R.id.tea_correct_tea_hand_writing_view);
        long now = SystemClock.uptimeMillis();
        // Each pair is an action and one coordinate used for both x and y. The stroke goes down at
        // (10,10), moves to (60,60) and lifts at (120,120), and every event is marked as stylus
        // input.
        for (int[] point : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 120}}) {
            MotionEvent event = MotionEvent.obtain(now, now, point[0], point[1], point[1], 0);
            event.setSource(InputDevice.SOURCE_STYLUS);
            teaLayer.dispatchTouchEvent(event);
        }
        String strokes = screen.getTeaHandWritingViewFullStrokes();
        // The stroke string is only checked for an "@" here; its full text is compared later with
        // the uploaded reply.
        assertTrue(strokes, strokes.contains("@"));
        screen.findViewById(R.id.tv_answer_pass).performClick();
        View grade = screen.findViewById(R.id.ll_grade);
        rig.await(() -> grade.isShown());

        // grade, then comment with the preset comment
        ((EditText) screen.findViewById(R.id.et_score)).setText("8");
        screen.findViewById(R.id.tv_grade_confirm).performClick();
        TextView rate = screen.findViewById(R.id.tv_tea_correct_rate);
        rig.await(() -> rate.isShown() && "8分".equals(rate.getText().toString()));
        screen.findViewById(R.id.tv_switch_grade_comment).performClick();
        android.view.ViewGroup presets = screen.findViewById(R.id.ll_comment_list);
        presets.getChildAt(0).performClick();
        screen.findViewById(R.id.tv_send_comment).performClick();
        TextView message = screen.findViewById(R.id.view_tea_correct_rate_message);
        rig.await(() -> "书写工整".equals(message.getText().toString()));

        String stored = rig.http("/standin/cloudBeanAnswers", null);
        // Passing back moves 小明's record to status 2 and stores score 8 and the preset comment
        // text.
        assertTrue(stored, stored.contains("\"status\":2,") && stored.contains("\"finalScore\":8")
                && stored.contains("\"comments\":\"书写工整\""));
        // Captures the path after any host, so the reply file can be fetched from the rig and must
        // equal the strokes drawn above.
        Matcher reply = Pattern.compile("\"reply\":\"http://[^/]+(/files/[^\"]+)\"").matcher(stored);
        assertTrue(stored, reply.find());
        assertEquals(strokes, rig.http(reply.group(1), null));

        // press 小红, who has not handed in
        screen.findViewById(R.id.tv_press_for_delivery).performClick();
        View pressToDo = shadowOf(rig.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_press_to_do);
        // The press popup counts one student who has not done the work, 小红.
        assertEquals("催交未做(1)", ((TextView) pressToDo).getText().toString());
        pressToDo.performClick();
        rig.await(() -> {
            try {
                // rig.http throws checked exceptions, which the awaited condition cannot, so they
                // are rethrown unchecked; the wait ends once a press of type 0 is stored.
                return rig.http("/standin/cloudBeanPresses", null).contains("\"type\":0");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // collect all
        screen.findViewById(R.id.iv_more).performClick();
        TextView forceHandIn = shadowOf(rig.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_force_hand_in);
        forceHandIn.performClick();
        // The button disables itself once collection is done, and the homework is then stored with
        // isEnd 1.
        rig.await(() -> !forceHandIn.isEnabled());
        assertEquals("已全部收取", forceHandIn.getText().toString());
        assertTrue(rig.http("/standin/cloudBeans", null).contains("\"isEnd\":1"));
    }
}
