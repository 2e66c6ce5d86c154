package com.xh.blackboard.simple.viewmodel.config;

/**
 * The classroom the simple app's blackboard belongs to, and the file name a saved page gets.
 */
public class SimpleBlackboardConfig {
    private static String classroomId;

    public static void init(String classroomId) {
        SimpleBlackboardConfig.classroomId = classroomId;
    }

    /**
     * The millisecond timestamp gives each saved page its own name within one classroom.
     */
    public static String getShareName() {
        return "blackboard_" + classroomId + "_" + System.currentTimeMillis() + ".jpg";
    }
}
