package com.xh.survey.viewmodel.config;

/**
 * The classroom the survey module works in, set when the module starts.
 */
public class SurveyConfig {
    /**
     * Null until init() runs. A later init replaces the classroom for every caller.
     */
    private static String classroomId;

    public static void init(String classroomId) {
        SurveyConfig.classroomId = classroomId;
    }

    public static String getClassroomId() {
        return classroomId;
    }
}
