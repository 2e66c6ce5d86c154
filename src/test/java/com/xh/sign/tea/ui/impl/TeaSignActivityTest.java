/*
 * Builds the teacher sign page for task sign1 against a backend seeded with the task, members 2
 * and 3, and one sign by user 2. board() flattens the page's list into one line per group, with
 * its title and member names. The first test checks how the two students are grouped, then sends a
 * student's report message and expects user 3 to move into the signed group. The second test
 * connects both sockets first, so user 3 is online when the page loads and is grouped under
 * another title. Each test sets controller and tearDown destroys that page.
 */
package com.xh.sign.tea.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.common.util.ContextMessage;
import com.xh.sign.common.adapter.SignAdapter;
import com.xh.sign.tea.bean.SignTitleItemBean;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign_module_new.R;
import com.xh.stumoduleconfig.sign.SignManager;
import com.xh.ws.sockethelper.StudentWebSocketHelper;
import com.xh.ws.sockethelper.TeacherWebSocketHelper;
import com.xh.ws.socketrelation.wshelper.WsServiceHelper;
import com.xh.xhcore.common.util.XHSPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.BackendStandIn;
import standin.RelayStandIn;
import standin.SignClassroom;

@RunWith(RobolectricTestRunner.class)
public class TeaSignActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    private ActivityController<TeaSignActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = SignClassroom.startBackend(app);
        SignClassroom.standin(app, "signTasks", "{taskId:'sign1',signType:1,isFinish:0,isMusicOpen:0,remainTime:90000,simpleClassroomTeaDetail:{}}");
        SignClassroom.standin(app, "signMembers", "[{taskId:'sign1',userId:2,userName:'小明'},{taskId:'sign1',userId:3,userName:'小红'}]");
        // Only user 2 has a sign record, which leaves user 3 as the unsigned member in both tests.
        SignClassroom.standin(app, "signs", "{taskId:'sign1',userId:2}");
        XHSPUtil.put("teacher_userId", 1);
    }

    @After
    public void tearDown() {
        controller.destroy();
        backend.stop();
    }

    /** Group titles of the board with the students under each, e.g. "已准备 1: 小明". */
    private static List<String> board(TeaSignActivity page) {
        // Reads the adapter straight from recycle_view, so each call reflects what the list holds
        // at that moment.
        SignAdapter adapter = (SignAdapter) ((RecyclerView) page.findViewById(R.id.recycle_view)).getAdapter();
        List<String> groups = new ArrayList<>();
        for (MultiItemEntity item : adapter.getData()) {
            // A title row whose title is null opens no group; only titled rows start a new line.
            if (item instanceof SignTitleItemBean && ((SignTitleItemBean) item).getTitle() != null) {
                groups.add(((SignTitleItemBean) item).getTitle() + ":");
            } else if (item instanceof StudentSignInfo) {
                // A student row is appended to the most recently opened group, so the board
                // assumes a titled row always comes before the students under it.
                groups.set(groups.size() - 1, groups.get(groups.size() - 1) + " " + ((StudentSignInfo) item).getUserName());
            }
        }
        return groups;
    }

    @Test
    public void boardShowsSignedAndUnsignedAndTakesInAStudentWhoReports() throws Exception {
        SignManager.getInstance().startTeaSignPage(app, new Intent().putExtra("taskId", "sign1").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        controller = Robolectric.buildActivity(TeaSignActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TeaSignActivity page = controller.get();
        // Two groups means the backend data has loaded into the list.
        SignClassroom.await(() -> board(page).size() == 2);
        // nobody is online in the classroom box, so the unsigned student counts as not arrived
        assertEquals(List.of("已准备 1: 小明", "未到 1: 小红"), board(page));

        // message 407 of a student who opened the sign page carries its user id
        ContextMessage.sendMsg("code_stu_report_sign_result_to_tea", "3");
        // The board shrinks to one group once user 3 joins user 2, and the count in that title
        // goes from 1 to 2.
        SignClassroom.await(() -> board(page).size() == 1);
        assertEquals(List.of("已准备 2: 小明 小红"), board(page));
    }

    /** A student the relay reports online in the classroom, who has not signed yet, is settling in. */
    @Test
    public void onlineStudentWhoHasNotSignedIsSettlingIn() throws Exception {
        // This test's own relay, closed in finally together with both sockets and the keep-alive
        // service.
        RelayStandIn relay = RelayStandIn.start(app);
        try {
            TeacherWebSocketHelper.getInstance().setListTags(List.of("desk1")).setParams("room1", "", 1, false, "", "").build().connect();
            StudentWebSocketHelper.getInstance().setListTags(List.of("desk1")).setParams("room1", "", 3, false, "", "").build().connect();
            // Waits until the teacher side lists user 3 among the online box users, so the page's
            // first load already sees user 3 online.
            SignClassroom.await(() -> PersonStatisticsHelper.getInstance().getAllBoxOnlineUser().contains(3));

            SignManager.getInstance().startTeaSignPage(app, new Intent().putExtra("taskId", "sign1").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            controller = Robolectric.buildActivity(TeaSignActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            TeaSignActivity page = controller.get();
            SignClassroom.await(() -> board(page).size() == 2);
            // The same unsigned user 3 now falls under a different title than in the first test,
            // because of being online.
            assertEquals(List.of("已准备 1: 小明", "收心中 1: 小红"), board(page));
        } finally {
            StudentWebSocketHelper.getInstance().closeConnect();
            TeacherWebSocketHelper.getInstance().closeConnect();
            WsServiceHelper.getInstance().stopStudentKeepAliveService();
            relay.stop(1000);
        }
    }
}
