package com.xh.simple.stu.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.xh.simple.SimpleRig;
import com.xh.simple_module.R;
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

@RunWith(RobolectricTestRunner.class)
public class SimpleStudentAnswerActivityTest {
    private SimpleRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new SimpleRig(5);
        rig.seed("simpleSheets", "{\"taskId\":\"t1\",\"writeType\":0,\"stuSearch\":1,\"time\":0,\"classSize\":3}");
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private static Intent open(String taskId, int taskType) {
        return new Intent(RuntimeEnvironment.getApplication(), SimpleStudentAnswerActivity.class)
                .putExtra("taskId", taskId).putExtra("taskType", taskType);
    }

    private static void draw(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 90, 80, 0));
    }

    @Test
    public void studentWritesAnswerAndHandsItInWithASelfComment() throws Exception {
        SimpleStudentAnswerActivity activity = Robolectric.buildActivity(SimpleStudentAnswerActivity.class, open("t1", 7)).setup().get();
        SimpleRig.await(() -> activity.findViewById(R.id.handwriting_simple_answer) != null);
        HandWritingView board = activity.findViewById(R.id.handwriting_simple_answer);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.csb_simple_topic_answer_sheet_head_submit).getVisibility());

        draw(board);
        SimpleRig.tap(activity.findViewById(R.id.csb_simple_topic_answer_sheet_head_submit));
        SimpleRig.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tvSecButton));
        SimpleRig.await(() -> activity.getSupportFragmentManager().findFragmentByTag("SelfAppraiseDialog") != null
                && activity.getSupportFragmentManager().findFragmentByTag("SelfAppraiseDialog").getView() != null);
        View selfComment = activity.getSupportFragmentManager().findFragmentByTag("SelfAppraiseDialog").getView();
        SimpleRig.tap(((ViewGroup) selfComment.findViewById(R.id.ll_self_comment_options)).getChildAt(0));
        SimpleRig.tap(selfComment.findViewById(R.id.btn_self_comment_confirm));

        SimpleRig.await(() -> "上交成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        String answers = rig.stored("simpleAnswers");
        assertTrue(answers, answers.contains("\"stuId\":5") && answers.contains("\"selfComment\":3") && answers.contains("/files/"));
        assertEquals(View.GONE, activity.findViewById(R.id.csb_simple_topic_answer_sheet_head_submit).getVisibility());
    }
}
