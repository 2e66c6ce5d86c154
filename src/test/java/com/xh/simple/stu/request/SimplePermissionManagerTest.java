/*
 * Queries the permissions of classroom c1 through SimplePermissionManager against the backend
 * SimpleRig starts. The backend is seeded with one authority of type 1 and code 1, and the test
 * checks that the first returned authority carries the same type and code.
 */
package com.xh.simple.stu.request;

import static org.junit.Assert.assertEquals;

import com.xh.simple.SimpleRig;
import com.xh.simple.stu.bean.AuthorityDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimplePermissionManagerTest {
    private SimpleRig rig;

    @Before
    public void setUp() throws Exception {
        // SimpleRig starts the backend on the app's port, signs in student 5 and sets classroom
        // c1.
        rig = new SimpleRig(5);
        rig.seed("authorities", "{\"classroomId\":\"c1\",\"type\":1,\"code\":1}");
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void theClassroomsPhotoPermissionComesBack() {
        List<AuthorityDTO.AuthoritiesBean> got = new ArrayList<>();
        SimplePermissionManager.getInstance().querySimplePermission(new SimplePermissionReqBean("1", "c1", null),
                new SimplePermissionManager.ISimplePermissionObserver() {
                    @Override
                    public void onQuerySuccess(AuthorityDTO data) {
                        got.addAll(data.getAuthorities());
                    }

                    @Override
                    public void onQueryFailed(int errCode, String errMsg) {
                        // A failure callback throws with the error code and message.
                        throw new AssertionError(errCode + " " + errMsg);
                    }
                });

        // SimpleRig.await runs the main looper between checks, which lets the success callback
        // fill got; it fails after its 10-second limit if nothing arrives.
        SimpleRig.await(() -> !got.isEmpty());
        assertEquals(1, got.get(0).getType());
        assertEquals(1, got.get(0).getCode());
    }
}
