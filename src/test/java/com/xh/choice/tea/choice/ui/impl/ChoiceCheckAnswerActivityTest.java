/*
 * Drives ChoiceCheckAnswerActivity against a BackendStandIn HTTP server listening on the port held
 * in the xh_server_http_port resource. Before each test the server is started and a choice task
 * "c1" with two questions and per-option counts is posted to it; after each test TapGuard is reset
 * and the server is stopped. The test opens the task, checks the counts shown, marks B as question
 * 1's answer, saves, and then collects the task through its confirm dialog. Waiting is done by a
 * polling helper that advances the main looper in 600 ms steps.
 */
package com.xh.choice.tea.choice.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xh.ascstu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.BackendStandIn;
import standin.TapGuard;

@RunWith(RobolectricTestRunner.class)
public class ChoiceCheckAnswerActivityTest {
    private final int port = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.xh_server_http_port);
    private BackendStandIn standIn;

    @Before
    public void seedChoiceTask() throws Exception {
        standIn = new BackendStandIn().start(port);
        // Reset both here and in @After, so each test starts from TapGuard's reset state whatever
        // an earlier test left behind.
        TapGuard.reset();
        // Two single-choice questions answered by 4 students: question 1 got A 1, B 3.
        String task = "{\"taskId\":\"c1\",\"studentCount\":4,\"createTime\":" + System.currentTimeMillis()
                + ",\"answerSheet\":{\"taskId\":\"c1\",\"style\":1,\"num\":2,\"isSetAnswer\":0},\"selections\":["
                + "{\"taskId\":\"c1\",\"index\":1,\"userId\":0,\"childIndex\":0,\"option\":\"A\",\"selectCount\":1,\"percent\":25},"
                + "{\"taskId\":\"c1\",\"index\":1,\"userId\":0,\"childIndex\":1,\"option\":\"B\",\"selectCount\":3,\"percent\":75},"
                + "{\"taskId\":\"c1\",\"index\":2,\"userId\":0,\"childIndex\":0,\"option\":\"A\",\"selectCount\":4,\"percent\":100},"
                + "{\"taskId\":\"c1\",\"index\":2,\"userId\":0,\"childIndex\":1,\"option\":\"B\",\"selectCount\":0,\"percent\":0}]}";
        // Posts the task JSON to the server's /standin/choiceTasks path; nothing is built until
        // the server answers 200.
        HttpURLConnection seed = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/standin/choiceTasks").openConnection();
        seed.setDoOutput(true);
        try (OutputStream out = seed.getOutputStream()) {
            out.write(task.getBytes(StandardCharsets.UTF_8));
        }
        // A reply other than 200 fails the setup, so no test runs against a server that holds no
        // task.
        assertEquals(200, seed.getResponseCode());
    }

    @After
    public void stopStandIn() {
        TapGuard.reset();
        standIn.stop();
    }

    /**
     * Polls the condition until it holds and fails after 5 s. Each round advances the main looper
     * clock by 600 ms, which also runs delayed messages due in that span, then sleeps 10 ms so
     * background threads can post results.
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
     * Returns the option view at 0-based index option in the topic row at index topic. For
     * example, option(topics, 0, 1) is option B of question 1.
     */
    private static TextView option(RecyclerView topics, int topic, int option) {
        ViewGroup options = topics.getChildAt(topic).findViewById(R.id.choice_topic_options_ll);
        return (TextView) options.getChildAt(option);
    }

    @Test
    public void teacherSeesTheCountsSetsTheAnswerAndCollectsTheTask() throws Exception {
        ChoiceCheckAnswerActivity activity = Robolectric.buildActivity(ChoiceCheckAnswerActivity.class,
                new Intent().putExtra("taskId", "c1")).setup().get();
        RecyclerView topics = activity.findViewById(R.id.choice_answer_rv);
        await(() -> topics.getChildCount() == 2);
        // Question 1, option B was seeded with selectCount 3 and percent 75, and is shown as "B 3人
        // 75%".
        assertEquals("B 3人 75%", option(topics, 0, 1).getText().toString());

        // The first click on this button opens answer setting, the option click picks B, and the
        // second click on the same button saves the choice.
        activity.findViewById(R.id.choice_check_set_answer_tv).performClick();
        option(topics, 0, 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) topics.getAdapter();
        // The first row's data object is kept so that the wait below can tell the list was
        // replaced by a reload, not just edited in place.
        Object beforeSaving = rows.getData().get(0);
        activity.findViewById(R.id.choice_check_set_answer_tv).performClick();
        TextView setAnswer = activity.findViewById(R.id.choice_check_set_answer_tv);
        // saved, and the task reloaded, so no reload of the old state is still on its way
        await(() -> "设置答案".equals(setAnswer.getText().toString()) && rows.getData().get(0) != beforeSaving
                && topics.getChildCount() == 2 && option(topics, 0, 1).isSelected());
        // Only B is marked for question 1; A stays unselected after the reload.
        assertFalse(option(topics, 0, 0).isSelected());

        TextView collect = activity.findViewById(R.id.force_submit_all_tv);
        // Collecting is possible before the click; the wait below expects the button to become
        // disabled once the task is collected.
        assertTrue(collect.isEnabled());
        collect.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The collect click opens a dialog, and tapping its tvSecButton confirms the collection.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSecButton).performClick();
        await(() -> !collect.isEnabled());
    }
}
