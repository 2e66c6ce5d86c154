/*
 * Holds one ClassSwitchInfo for the process; getSwitchInfo hands out that same object, so changes
 * to it are seen by every reader.
 */
package com.xh.business_module.autority;

/**
 * 当前课堂的功能开关
 */
public class ClassRoomPermissionManager {

    private static final ClassRoomPermissionManager instance = new ClassRoomPermissionManager();
    private final ClassSwitchInfo switchInfo = new ClassSwitchInfo();

    public static ClassRoomPermissionManager getInstance() {
        return instance;
    }

    public ClassSwitchInfo getSwitchInfo() {
        return switchInfo;
    }
}
