/*
 * Drives StuPdfActivity through a student's answer-card hand-in under Robolectric. InClassRig
 * seeds the card before launch, and the stored answers are read back from it afterwards. Each test
 * builds the launch bundle, waits for the card id to load, opens the card from the head bar,
 * answers, hands in and waits for the marked card. The second test then reopens the card and
 * checks that a repeat hand-in does nothing. The tap helper keeps the paused main looper in step
 * with each click, and tearDown destroys the activity before stopping the rig.
 */
package com.xh.pdf.ui.impl.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.ascstu.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.InClassRig;

/**
 * Student 2 opens PDF task pdf1 from the desktop's task list; its answer card (a single choice and
 * a fill-in) opens from the head bar, the student picks B, leaves the fill-in empty, confirms
 * handing in with one left, and sees the marked card.
 */
@RunWith(RobolectricTestRunner.class)
public class StuPdfActivityTest {
    private final InClassRig rig = new InClassRig();
    private ActivityController<StuPdfActivity> page;

    @Before
    public void setUp() throws Exception {
        rig.start();
        // Two topics: topic 1 (type 1, four options, answer B) worth 2 and topic 2 (type 7, answer
        // x) worth 3. A full card totals 5, so answering only topic 1 correctly scores 2.0/5.0.
        rig.http("/standin/answerCards", "{answerCardId:'c1',taskId:'pdf1',numberSet:0,topics:["
                + "{num:'1',type:1,optionCount:4,answer:'B',score:2},{num:'2',type:7,optionCount:0,answer:'x',score:3}]}");
    }

    @After
    public void tearDown() throws Exception {
        // try/finally stops the rig even when destroying the activity throws; page stays null when
        // a test fails before launch.
        try {
            if (page != null) page.destroy();
        } finally {
            rig.stop();
        }
    }

    /**
     * Advances the paused main looper by one second so tasks posted or delayed up to then run
     * before the click, then idles again so whatever the click posted runs before the caller
     * asserts.
     */
    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void studentAnswersTheCardAndHandsItIn() throws Exception {
        // the bundle the desktop presenter builds for a PDF resource (type 8) of a task
        Bundle bundle = new Bundle();
        bundle.putString("taskId", "pdf1");
        bundle.putString("subTaskId", "pdf1");
        java.io.File pdf = new java.io.File(rig.app.getCacheDir(), "pdf1.pdf");
        // The file only needs to exist at the bundle's url path; it holds just a PDF header.
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        bundle.putString("url", pdf.getPath());
        bundle.putInt("taskType", 14);
        page = Robolectric.buildActivity(StuPdfActivity.class,
                new Intent(rig.app, StuPdfActivity.class).putExtra("bundle", bundle)).setup();
        StuPdfActivity screen = page.get();
        // The card id arrives after setup, so this waits until the activity has stored it; "c1" is
        // the id seeded in setUp.
        rig.await(() -> screen.answerCardId != null);
        assertEquals("c1", screen.answerCardId);

        View cardButton = screen.findViewById(R.id.unSynHeadBar).findViewById(R.id.llAnswer);
        // The tap sits inside the awaited condition, so each check taps the head-bar button again
        // until the card's topic list is in the window.
        rig.await(() -> {
            tap(cardButton);
            return screen.findViewById(R.id.ll_answer_card_topics) != null;
        });
        LinearLayout topics = screen.findViewById(R.id.ll_answer_card_topics);
        assertEquals(2, topics.getChildCount());
        ViewGroup options = topics.getChildAt(0).findViewById(R.id.ll_topic_options);
        // Child 1 of topic 1's options; the 2.0 score below comes from this pick matching answer
        // B.
        tap(options.getChildAt(1));
        assertTrue(options.getChildAt(1).isSelected());

        tap(screen.findViewById(R.id.tv_answer_card_submit));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // One of the two topics is unanswered, so the confirm text should carry the count 1.
        assertTrue(((TextView) confirm.findViewById(R.id.tvDialogContent)).getText().toString().contains("1"));
        tap(confirm.findViewById(R.id.tvFirstButton));

        // Trace: topic 1 correct earns 2, the empty fill-in earns 0 of 3, giving 2.0/5.0.
        rig.await(() -> screen.findViewById(R.id.tv_transcripts_score) != null
                && ((TextView) screen.findViewById(R.id.tv_transcripts_score)).getText().toString().contains("2.0/5.0"));
        String stored = rig.http("/standin/answerCardAnswers", null);
        // The answers record the signed-in student 2, topic 1 as B, and topic 2 with an empty
        // answer rather than leaving it out.
        assertTrue(stored, stored.contains("\"stuId\":\"2\""));
        assertTrue(stored, stored.contains("\"num\":\"1\",\"type\":1,\"answer\":\"B\""));
        assertTrue(stored, stored.contains("\"num\":\"2\",\"type\":7,\"answer\":\"\""));
        // Once the card is marked, its topic list is gone from the window.
        assertEquals(null, screen.findViewById(R.id.ll_answer_card_topics));
    }

    @Test
    public void aHandedInCardIsNotHandedInAgainWithItsAnswersCleared() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("taskId", "pdf1");
        bundle.putString("subTaskId", "pdf1");
        java.io.File pdf = new java.io.File(rig.app.getCacheDir(), "pdf1.pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4".getBytes());
        bundle.putString("url", pdf.getPath());
        bundle.putInt("taskType", 14);
        page = Robolectric.buildActivity(StuPdfActivity.class,
                new Intent(rig.app, StuPdfActivity.class).putExtra("bundle", bundle)).setup();
        StuPdfActivity screen = page.get();
        rig.await(() -> screen.answerCardId != null);
        View cardButton = screen.findViewById(R.id.unSynHeadBar).findViewById(R.id.llAnswer);
        rig.await(() -> {
            tap(cardButton);
            return screen.findViewById(R.id.ll_answer_card_topics) != null;
        });
        LinearLayout topics = screen.findViewById(R.id.ll_answer_card_topics);
        tap(((ViewGroup) topics.getChildAt(0).findViewById(R.id.ll_topic_options)).getChildAt(1));
        tap(screen.findViewById(R.id.tv_answer_card_submit));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvFirstButton));
        // Same hand-in as the first test, shortened: pick option 1 of topic 1, submit, confirm,
        // and wait for the score.
        rig.await(() -> screen.findViewById(R.id.tv_transcripts_score) != null);

        // the card opened again after the hand-in: its hand-in button asks nothing and sends nothing
        rig.await(() -> {
            tap(cardButton);
            return screen.findViewById(R.id.ll_answer_card_topics) != null;
        });
        // Any new confirm dialog would replace this one as the latest, so assertSame proves the
        // submit tap opened none.
        Dialog last = ShadowDialog.getLatestDialog();
        tap(screen.findViewById(R.id.tv_answer_card_submit));
        assertSame(last, ShadowDialog.getLatestDialog());
        String stored = rig.http("/standin/answerCardAnswers", null);
        // Answer B is still stored, so no second hand-in overwrote it with cleared answers.
        assertTrue(stored, stored.contains("\"num\":\"1\",\"type\":1,\"answer\":\"B\""));
    }
}
