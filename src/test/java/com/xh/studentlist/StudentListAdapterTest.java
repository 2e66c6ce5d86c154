/*
 * Parses two students from a server-style JSON response and binds them through StudentListAdapter
 * in a RecyclerView. It checks that the online row shows its interaction count and status views
 * and that the offline row hides them. A tap on the online row's attention icon must report a
 * follow. TapGuard is reset at the start and again after the test.
 */
package com.xh.studentlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.xh.ascstu.R;
import com.xh.common.base.BaseActivityTest;
import com.xh.studentlist.bean.StudentListResBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.TapGuard;

@RunWith(RobolectricTestRunner.class)
public class StudentListAdapterTest {

    @Test
    public void onlineStudentsShowTheirActivityAndTheFollowTapAsksToFollowAnUnfollowedOne() {
        // Student 7 is online with interactNum 3 and attentionStatus 2. Student 8 is offline with
        // attentionStatus 1. Only student 7's icon is tapped.
        StudentListResBean list = new Gson().fromJson("{\"code\":200,\"data\":{\"stuList\":["
                + "{\"stuId\":7,\"stuName\":\"李雷\",\"online\":true,\"interactNum\":3,\"lastEventType\":3,\"doingHomeWork\":true,\"attentionStatus\":2},"
                + "{\"stuId\":8,\"stuName\":\"韩梅梅\",\"online\":false,\"interactNum\":1,\"lastEventType\":1,\"attentionStatus\":1}]}}",
                StudentListResBean.class);
        BaseActivityTest.Screen screen = Robolectric.buildActivity(BaseActivityTest.Screen.class).setup().get();
        TapGuard.reset();
        RecyclerView rows = new RecyclerView(screen);
        rows.setLayoutManager(new LinearLayoutManager(screen));
        screen.setContentView(rows);
        // The adapter uses the item_student_name_list layout, with all three of its boolean
        // options set to true.
        StudentListAdapter adapter = new StudentListAdapter(R.layout.item_student_name_list, list.getData().getStuList(), true, true, true);
        List<String> follows = new ArrayList<>();
        adapter.registerItemOperateObserver(new StudentListAdapter.IItemOperateObserver() {
            @Override
            public void onAttention(int stuId, boolean attention) {
                follows.add(stuId + "=" + attention);
            }

            @Override
            public void onCommunicate(int stuId, String stuName) {
            }
        });
        rows.setAdapter(adapter);
        // Idling runs the pending layout, so the two rows exist as children 0 and 1 in data order.
        shadowOf(Looper.getMainLooper()).idle();

        View online = rows.getChildAt(0);
        assertEquals("3", ((TextView) online.findViewById(R.id.tv_interact_count_student_name_list)).getText().toString());
        assertEquals(View.VISIBLE, online.findViewById(R.id.newest_student_name_list).getVisibility());
        assertEquals(View.VISIBLE, online.findViewById(R.id.iv_state_student_name_list).getVisibility());
        View offline = rows.getChildAt(1);
        assertEquals(View.GONE, offline.findViewById(R.id.newest_student_name_list).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.iv_state_student_name_list).getVisibility());
        // The offline row's attention icon is INVISIBLE rather than GONE, so it still takes up its
        // space in the row.
        assertEquals(View.INVISIBLE, offline.findViewById(R.id.iv_attention_student_name_list).getVisibility());

        // Moves the main looper's clock forward one second and runs the tasks due in that time
        // before the single tap of this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        online.findViewById(R.id.iv_attention_student_name_list).performClick();
        // A tap on an unfollowed student reports that student's id with attention set to true.
        assertEquals(List.of("7=true"), follows);
    }

    @After
    public void forgetTaps() {
        TapGuard.reset();
    }
}
