package com.xh.studentlist.manager;

/**
 * The teacher side of the student list in class. Its panel and the messages that would update it
 * are not in this app, so there is nothing to listen for yet.
 */
public class StudentListTeaManager {
    private static StudentListTeaManager instance;

    public static StudentListTeaManager getInstance() {
        if (instance == null) {
            instance = new StudentListTeaManager();
        }
        return instance;
    }

    private StudentListTeaManager() {
    }

    /**
     * No-op. Safe to call repeatedly and before anything else is set up.
     */
    public void initListener() {
    }
}
