package com.xh.business_module.db;

/**
 * A desktop of a classroom, as the classroom detail lists it.
 */
public class ClassDetailSimpleDeskTopResponseBean {
    /**
     * There are no setters or constructor, so each getter returns null until something outside
     * this class fills the fields.
     */
    private String desktopId;
    private String subDesktopId;
    private String parentDesktopId;
    private String className;

    public String getDesktopId() {
        return desktopId;
    }

    public String getSubDesktopId() {
        return subDesktopId;
    }

    public String getParentDesktopId() {
        return parentDesktopId;
    }

    public String getClassName() {
        return className;
    }
}
