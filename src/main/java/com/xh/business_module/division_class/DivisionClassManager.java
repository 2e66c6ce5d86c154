/*
 * Singleton for the teacher's split classroom. The parent desktop id comes from ClassRoomConfig,
 * and the sub-desktop ids live in one list that callers fill through the returned reference.
 */
package com.xh.business_module.division_class;

import com.xh.business_module.classroomconfig.ClassRoomConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师端分班（小班）课堂：父桌面与各小班子桌面。
 */
public class DivisionClassManager {

    private static final DivisionClassManager instance = new DivisionClassManager();

    public static DivisionClassManager getInstance() {
        return instance;
    }

    private final List<String> allSubDeskTopIds = new ArrayList<>();

    /**
     * 有子桌面即为小班课堂
     */
    public boolean isSmallClass() {
        return !allSubDeskTopIds.isEmpty();
    }

    public String getParentDesktopId() {
        return ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
    }

    /**
     * Returns the live list, not a copy, so whatever callers put in it decides isSmallClass.
     */
    public List<String> getAllSubDeskTopIds() {
        return allSubDeskTopIds;
    }
}
