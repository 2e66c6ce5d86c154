/*
 * Opens the teacher image screen for a seeded material with two images. It checks that the pager
 * gets one page per image and that the page indicator is visible.
 */
package com.xh.simple.tea.ui.impl;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.xh.simple.SimpleRig;
import com.xh.simple_module.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TeacherImageFragmentTest {
    private SimpleRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new SimpleRig(9);
        SimpleRig.signInTeacher();
        rig.seed("materials", "{\"materialId\":\"m1\",\"type\":2,\"images\":[{\"imageUrl\":\"/files/a.png\"},{\"imageUrl\":\"/files/b.png\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void teacherOpensAnImageTaskWithOnePagePerImage() {
        // The taskId m1 is the seeded materialId, and the taskType 2 is the same value as the
        // material's type field.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherImageActivity.class).putExtra("taskId", "m1").putExtra("taskType", 2);
        TeacherImageActivity activity = Robolectric.buildActivity(TeacherImageActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.image_check_view_pager);

        // Waits for the pager to get an adapter before reading its count. The two seeded image
        // URLs give the expected count of 2, and the indicator is checked only after that.
        SimpleRig.await(() -> pager.getAdapter() != null);

        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_image_check_indicator).getVisibility());
    }
}
