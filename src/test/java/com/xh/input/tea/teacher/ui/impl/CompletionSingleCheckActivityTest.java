package com.xh.input.tea.teacher.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.ascstu.R;
import com.xh.common.bean.StudentAnswer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;
import standin.TapGuard;

@RunWith(RobolectricTestRunner.class)
public class CompletionSingleCheckActivityTest {
    private final int port = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.xh_server_http_port);
    private BackendStandIn standIn;

    @Before
    public void seedAnswers() throws Exception {
        standIn = new BackendStandIn().start(port);
        TapGuard.reset();
        String answers = "{\"taskId\":\"f1\",\"stuId\":7,\"className\":\"七(2)班\",\"limitTime\":10,\"score\":2,"
                + "\"stuAnswer\":{\"answers\":[{\"index\":1,\"answer\":\"3\",\"isRight\":-1},{\"index\":2,\"answer\":\"5\",\"isRight\":-1}]}}";
        // setDoOutput makes HttpURLConnection send a POST carrying the written body.
        HttpURLConnection seed = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/standin/completionAnswers").openConnection();
        seed.setDoOutput(true);
        try (OutputStream out = seed.getOutputStream()) {
            out.write(answers.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the status, so the seed is in place
        // before the screen starts.
        assertEquals(200, seed.getResponseCode());
    }

    @After
    public void stopStandIn() {
        TapGuard.reset();
        standIn.stop();
    }

    /**
     * Polls for up to 5 s. Each pass advances the main looper by 600 ms so that posted and delayed
     * UI work runs, then sleeps 10 ms so background threads can progress. Once the deadline
     * passes, the assertion fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            Thread.sleep(10);
        }
    }

    /**
     * Reads the mark text of one blank row. The row must already exist, so it is used only after
     * the rows have loaded.
     */
    private static String mark(RecyclerView blanks, int row) {
        return ((TextView) blanks.getChildAt(row).findViewById(R.id.completion_blank_mark_tv)).getText().toString();
    }

    @Test
    public void teacherMarksAStudentsBlanksAndTheMarksAreKept() throws Exception {
        StudentAnswer student = new StudentAnswer();
        student.setStuId(7);
        student.setStuName("李雷");
        CompletionSingleCheckActivity activity = Robolectric.buildActivity(CompletionSingleCheckActivity.class,
                new Intent().putExtra("taskId", "f1").putExtra("student_choice_basic_info", student)).setup().get();
        RecyclerView blanks = activity.findViewById(R.id.completion_blank_rv);
        await(() -> blanks.getChildCount() == 2);
        assertEquals("七(2)班", ((TextView) activity.findViewById(R.id.choice_check_classname)).getText().toString());
        // Built from the seed's score 2 and limitTime 10.
        assertEquals("每题2分\n限时10分钟", ((TextView) activity.findViewById(R.id.show_time_and_score_tv)).getText().toString());

        activity.findViewById(R.id.choice_check_set_answer_tv).performClick();
        // In marking mode, the title carries the name set on the StudentAnswer extra.
        assertEquals("批改李雷的答案", ((TextView) activity.findViewById(R.id.choice_check_title_tv)).getText().toString());
        blanks.getChildAt(0).performClick();
        // Runs the work posted after the tap before marking mode is left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.choice_check_set_answer_tv).performClick();
        // Leaving marking mode reloads the rows, so the test waits for the button text to switch
        // back and for both rows to be present.
        await(() -> "批改".equals(((TextView) activity.findViewById(R.id.choice_check_set_answer_tv)).getText().toString())
                && blanks.getChildCount() == 2);
        await(() -> "✓".equals(mark(blanks, 0)));
        // The blank that wasn't tapped stays without a mark.
        assertEquals("", mark(blanks, 1));
    }
}
