/*
 * Builds a student's desktop relation on demand from StudentClassRoomConfig and holds no state of
 * its own.
 */
package com.xh.business_module.division_class;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;

import java.util.List;

/**
 * 学生与课堂桌面的关系：课堂桌面与学生当前所在的（子）桌面。
 */
public class StuRelationManager {

    public static class StuRelation {
        private final String desktopId;
        private final String currentDesktopId;

        StuRelation(String desktopId, String currentDesktopId) {
            this.desktopId = desktopId;
            this.currentDesktopId = currentDesktopId;
        }

        public String getDesktopId() {
            return desktopId;
        }

        public String getCurrentDesktopId() {
            return currentDesktopId;
        }
    }

    /**
     * 未进入课堂桌面时为 null
     */
    public static StuRelation getStuRelation() {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        String current = config.getCurrentClassRoomDeskTopId();
        if (TextUtils.isEmpty(current)) {
            return null;
        }
        List<String> all = config.getAllDeskTopIds();
        // The first id in the all-desktops list is taken as the classroom desktop. With no list it
        // falls back to the current desktop, so both fields match; e.g. current "d2" with list
        // ["d1","d2"] gives ("d1","d2").
        String desktopId = all == null || all.isEmpty() ? current : all.get(0);
        return new StuRelation(desktopId, current);
    }
}
