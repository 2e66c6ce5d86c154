package com.xh.tea.weiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.ascstu.R;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.util.ContextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import standin.BackendStandIn;
import standin.TapGuard;

@RunWith(RobolectricTestRunner.class)
public class CreateSimpleTopicDialogTest {
    private BackendStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = new BackendStandIn().start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.xh_server_http_port));
        ClassRoomConfig.getInstance().setUserId(5);
        // TapGuard is reset before and after each test so its state does not carry over from one
        // test to the next.
        TapGuard.reset();
    }

    @After
    public void stopStandIn() {
        TapGuard.reset();
        standIn.stop();
    }

    @Test
    public void keyboardTopicWithThreeQuestionsIsPublishedAsTaskType7() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicReference<TaskDetail> created = new AtomicReference<>();
        ContextMessage.IMessageListener listener = (action, obj) -> {
            if ("action_task_create_success".equals(action)) {
                created.set((TaskDetail) obj);
            }
        };
        ContextMessage.addMessageListener(listener);
        try {
            CreateSimpleTopicDialog dialog = new CreateSimpleTopicDialog();
            dialog.setIsNeedSendSocketMsg(false);
            dialog.show(activity.getSupportFragmentManager(), "CreateSimpleTopicDialog");
            shadowOf(Looper.getMainLooper()).idle();

            dialog.getView().findViewById(R.id.choice_btn_keyboard).performClick();
            // Advances the paused main looper's clock by one second, so any work the click posted
            // with a delay runs before the next tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            dialog.getView().findViewById(R.id.tv_simple_topic_choice_num).performClick();
            ListView numbers = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
            // Position 2 is the third entry, which the topicNum assertion below reads as three
            // questions.
            numbers.performItemClick(null, 2, 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            dialog.getView().findViewById(R.id.btn_simple_topic_send).performClick();

            // Polls for up to five seconds; on timeout, created is still null and
            // task.getTaskType() throws.
            long end = System.currentTimeMillis() + 5000;
            while (created.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            TaskDetail task = created.get();
            assertEquals(7, task.getTaskType());
            // The content holds the request JSON, and its writeType of 1 is checked against the
            // keyboard choice tapped above.
            JsonObject request = JsonParser.parseString(task.getContent()).getAsJsonObject();
            assertEquals(1, request.get("writeType").getAsInt());
            assertEquals(3, request.get("topicNum").getAsInt());
            assertFalse(dialog.isAdded());
        } finally {
            ContextMessage.removeMessageListener(listener);
        }
    }
}
