/*
 * Server operations on a selection of folders and classrooms within a package: hiding them from
 * the student's home list and collecting them.
 */
package com.xh.smartclassstu.homepage.model;

import com.xh.responsebean.ClassRoomDetail;

import java.util.HashMap;

public interface IClassListModel {
    void hideClassRoom(String packageId, HashMap<String, ClassRoomDetail> folderMap, HashMap<String, ClassRoomDetail> classroomMap);

    void collected(String packageId, HashMap<String, ClassRoomDetail> folderMap, HashMap<String, ClassRoomDetail> classroomMap);
}
