package com.xh.studentlist.manager;

/**
 * The student side of the teacher's student list. Nothing in this app sends to it, so there is
 * nothing to listen for yet.
 */
public class StudentListStuManager {
    private static StudentListStuManager instance;

    public static StudentListStuManager getInstance() {
        if (instance == null) {
            instance = new StudentListStuManager();
        }
        return instance;
    }

    private StudentListStuManager() {
    }

    /**
     * Does nothing. Calling it any number of times has no effect.
     */
    public void initListener() {
    }
}
