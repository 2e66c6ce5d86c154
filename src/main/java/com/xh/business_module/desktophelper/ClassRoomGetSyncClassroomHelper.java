/*
 * Fetches the classrooms whose teacher has started a synchronous class and keeps the latest result
 * in the singleton for later reads. getSyncClassroom sends a GET for the configured student. On a
 * code-200 reply it replaces the cached list, then calls exactly one of the listener's two
 * methods; other outcomes are only logged. getSyncClassroomLists exposes that cache between
 * requests.
 */
package com.xh.business_module.desktophelper;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import android.util.Log;
import com.xh.networkclient.HttpRequest;
import com.xh.responsebean.ClassRoomDetail;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 学生进入首页时获取正在同步上课（老师已开课）的课堂。
 */
public class ClassRoomGetSyncClassroomHelper {

    private static final String TAG = "ClassRoomGetSyncClassroomHelper";

    public interface IGetSyncClassroomListener {
        void callBackSyncClassRoomList(ArrayList<ClassRoomDetail> list);

        void callBackNoSyncClassRoomList();
    }

    static class SyncClassroomResBean {
        private int code;
        private String msg;
        private ArrayList<ClassRoomDetail> data;
    }

    private static final ClassRoomGetSyncClassroomHelper instance = new ClassRoomGetSyncClassroomHelper();

    public static ClassRoomGetSyncClassroomHelper getInstance() {
        return instance;
    }

    /**
     * Shared by every caller; it only changes inside a code-200 reply.
     */
    private final ArrayList<ClassRoomDetail> syncClassroomLists = new ArrayList<>();

    public ArrayList<ClassRoomDetail> getSyncClassroomLists() {
        // Returns the live list, so a later successful request changes what the caller holds.
        return syncClassroomLists;
    }

    public void getSyncClassroom(final IGetSyncClassroomListener listener) {
        String url = String.format(Locale.getDefault(), "/api/v1/stu/sync/classroom?userId=%d",
                StudentClassRoomConfig.getInstance().getStudentId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<SyncClassroomResBean>() {
            @Override
            public void successCallBack(SyncClassroomResBean response) {
                // A non-200 reply keeps the previous list and calls neither listener method.
                if (response.code != 200) {
                    Log.d(TAG, "getSyncClassroom: code=" + response.code + " msg=" + response.msg);
                    return;
                }
                // Cleared before refilling so entries missing from the new reply drop out; a null
                // data field leaves the list empty.
                syncClassroomLists.clear();
                if (response.data != null) {
                    syncClassroomLists.addAll(response.data);
                }
                // An empty list after a 200 reply counts as no sync classroom.
                if (syncClassroomLists.isEmpty()) {
                    listener.callBackNoSyncClassRoomList();
                } else {
                    // The listener gets a copy, so the next refresh does not change the list it
                    // holds.
                    listener.callBackSyncClassRoomList(new ArrayList<>(syncClassroomLists));
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // A failed request leaves the cached list as it was and skips the listener.
                Log.d(TAG, "getSyncClassroom: failed code=" + code + " msg=" + msg);
            }
        });
    }
}
