package com.xh.player.constant;

/**
 * The maker version written into the course files this app records (read by the players).
 */
public class CourseConstant {
    /**
     * Both values are written into recorded courses and read back by the players.
     */
    public static final String MAKER_VERSION_NAME = "android_make_1.0";
    public static final int MAKER_VERSION_CODE = 1;
}
