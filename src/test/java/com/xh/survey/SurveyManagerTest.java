/*
 * Checks the student's side of a teacher survey from start to end. The survey is first stored on
 * the backend through the rig, SurveyManager is bound to a test screen, and the teacher's create
 * message is sent to everyone. The test then waits for the SurveyDialog and taps an option. It
 * checks the message the teacher listener caught, the option's selected state and the selection
 * the backend now holds. SurveyManager and the message helper are reached through getInstance(),
 * so tearDown clears and unregisters what setUp and the test added.
 */
package com.xh.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.socketmsg.MessageHandleHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.BaseActivityTest;
import com.xh.survey.ui.SurveyDialog;
import com.xh.survey.viewmodel.SurveyIMViewModel;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.ztkt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.InClassRig;

@RunWith(RobolectricTestRunner.class)
public class SurveyManagerTest {
    private final InClassRig rig = new InClassRig();
    private final List<SocketMessage> toTeacher = new CopyOnWriteArrayList<>();
    /**
     * Keeps only SURVEY_UPDATE_OPTION messages; because of the &&, add runs only when the type
     * matches.
     */
    private final MessageHandleHelper.Listener teacher =
            m -> m.getType() == SurveyIMViewModel.SURVEY_UPDATE_OPTION && toTeacher.add(m);

    @Before
    public void setUp() throws Exception {
        rig.start();
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(teacher);
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
        SurveyManager.getInstance().clearAll();
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(teacher);
    }

    @Test
    public void teacherSurveyOpensOnStudentScreenAndTheChoiceGoesToServerAndTeacher() throws Exception {
        String survey = "{\"id\":\"q1\",\"desktopId\":\"desk1\",\"isComplete\":0,\"selfSelection\":0,"
                + "\"options\":[{\"index\":2,\"name\":\"没懂\",\"stuCount\":0},{\"index\":1,\"name\":\"懂了\",\"stuCount\":0}]}";
        // Stored first so that the later detail query for desk1 has a survey to report on.
        InClassRig.assertOk(rig.http("/standin/questionnaires", survey));
        SurveyManager.getInstance().init(Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get());

        StartServiceHelper.getInstance().sendMsgTeacherToAll(new SocketMessage().setDataString(survey)
                .setMessageType(SurveyIMViewModel.SURVEY_CREATE).setMessageCreateBDefault());
        rig.await(() -> ShadowDialog.getLatestDialog() instanceof SurveyDialog && ShadowDialog.getLatestDialog().isShowing());
        LinearLayout options = ShadowDialog.getLatestDialog().findViewById(R.id.ll_survey_options);
        // The JSON lists index 2 first, yet child 0 shows 懂了 (index 1), so the options are shown
        // in ascending index order.
        assertEquals("懂了", ((TextView) options.getChildAt(0)).getText().toString());

        options.getChildAt(1).performClick();
        rig.await(() -> !toTeacher.isEmpty());
        // Child 1 is index 2 (没懂), so the reply carries index 2.
        assertEquals("{\"questionnaireId\":\"q1\",\"stuName\":\"小明\",\"userId\":2,\"index\":2}", toTeacher.get(0).getData());
        assertTrue(options.getChildAt(1).isSelected());
        assertTrue(rig.http("/api/v1/questionnaire/detail?desktopId=desk1&userId=2", null).contains("\"selfSelection\":2"));
    }
}
