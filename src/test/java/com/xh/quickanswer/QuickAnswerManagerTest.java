/*
 * Follows a quick answer from the teacher's open message to the student's stored reply.
 * QuickAnswerManager is attached to a bare screen, and a teacher message opens the input panel
 * there. Sending the typed text swaps the input for a one-row answer list, and the rig stores the
 * reply under the quick answer's id. tearDown clears the singleton after stopping the rig.
 */
package com.xh.quickanswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.ascstu.R;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseActivityTest;
import com.xh.quickanswer.viewmodel.QuickAnswerViewModel;
import com.xh.ws.socketrelation.bean.SocketMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.InClassRig;

@RunWith(RobolectricTestRunner.class)
public class QuickAnswerManagerTest {
    private final InClassRig rig = new InClassRig();

    @Before
    public void setUp() throws Exception {
        rig.start();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
        QuickAnswerManager.getInstance().clearAll();
    }

    @Test
    public void teacherQuickAnswerOpensAndTheStudentsAnswerIsSentAndListed() throws Exception {
        BaseActivityTest.Screen screen = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
        // The manager gets the screen before the open message arrives; the panel's views are then
        // found in that screen.
        QuickAnswerManager.getInstance().init(screen);

        // The data carries quick answer id qa1, the key used to read the stored reply at the end.
        StartServiceHelper.getInstance().sendMsgTeacherToAll(new SocketMessage().setDataString("{\"id\":\"qa1\",\"desktopId\":\"desk1\"}")
                .setMessageType(QuickAnswerViewModel.QUICK_ANSWER_OPEN).setMessageCreateBDefault());
        rig.await(() -> screen.findViewById(R.id.et_input) != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_edit).getVisibility());

        ((EditText) screen.findViewById(R.id.et_input)).setText("是三角形");
        screen.findViewById(R.id.tv_send).performClick();
        rig.await(() -> screen.findViewById(R.id.refresh_view).getVisibility() == View.VISIBLE);
        // After sending, the input panel is hidden and the list holds the one reply.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_edit).getVisibility());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_main)).getAdapter().getItemCount());
        String stored = rig.http("/api/v1/quickAnswer/detail?quickAnswerId=qa1", null);
        // The stored reply holds the typed text and user 2.
        assertTrue(stored, stored.contains("\"msg\":\"是三角形\"") && stored.contains("\"userId\":2"));
    }
}
