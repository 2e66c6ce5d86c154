package com.xh.common.manager;

import com.xh.commbean.ClassRoomStuListBean;

import java.util.ArrayList;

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
        return new ArrayList<>(currentRelation);
    }

    public ArrayList<ClassRoomStuListBean> getAllStudentClassItems() {
        return getCurrentRelation();
    }
}
