/*
 * Keeps the students of the current classroom in one lock-guarded list, filled by a GET on teacher
 * and classroom, and hands out copies of it. An answer with code 200 and data replaces the list,
 * and a transport failure empties it; both then ask PersonStatisticsHelper to update. An answer
 * with another code or no data leaves both the list and the statistics as they were.
 */
package com.xh.common.manager;

import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 老师端：当前课堂的学生关系（课堂中的全部学生）。
 */
public class RelationManager {

    private static final RelationManager instance = new RelationManager();

    private final ArrayList<ClassRoomStuListBean> currentRelation = new ArrayList<>();

    public static RelationManager getInstance() {
        return instance;
    }

    public ArrayList<ClassRoomStuListBean> getCurrentRelation() {
        synchronized (currentRelation) {
            // The copy is made under the lock, so callers may iterate or change it while a load
            // replaces the content.
            return new ArrayList<>(currentRelation);
        }
    }

    public ArrayList<ClassRoomStuListBean> getAllStudentClassItems() {
        return getCurrentRelation();
    }

    /** Loads the classroom's students from the backend; the online list follows. */
    public void load(int teacherId, String classRoomId) {
        // Example: teacher 7 and room "r1" give "/api/v3/teachers/7/classrooms/r1/students".
        String url = String.format(Locale.getDefault(), "/api/v3/teachers/%d/classrooms/%s/students", teacherId, classRoomId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<StudentsResBean>() {
            @Override
            public void successCallBack(StudentsResBean response) {
                if (response != null && response.getCode() == 200 && response.data != null) {
                    synchronized (currentRelation) {
                        // Clear and addAll happen under one lock, so a reader never sees a
                        // half-replaced list.
                        currentRelation.clear();
                        currentRelation.addAll(response.data);
                    }
                    // The statistics update runs after the lock is released, reading the new list.
                    PersonStatisticsHelper.getInstance().update();
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                synchronized (currentRelation) {
                    // A failed request leaves an empty list, not the students of an earlier load.
                    currentRelation.clear();
                }
                PersonStatisticsHelper.getInstance().update();
            }
        });
    }

    public static class StudentsResBean extends BaseResBean {
        private List<ClassRoomStuListBean> data;
    }
}
