/*
 * A lazily created singleton that holds one bridge reference. The explain side stores it with the
 * setter, and the student list reads it with the getter. Until it is set the getter returns null,
 * and a second set replaces the first.
 */
package com.xh.studentlist.manager;

import com.xh.business_module.arouter.OnTutorTeaExplainListener;

/**
 * How the student list reaches the teacher's explain feature (talk to one student): the explain
 * module sets the bridge.
 */
public class StudentListTeaExplainManager {
    private static StudentListTeaExplainManager instance;
    /**
     * The only slot; the manager never calls it and only hands it out.
     */
    private IStudentListTeaExplainManagerInterface mInterface;

    public static StudentListTeaExplainManager getInstance() {
        if (instance == null) {
            instance = new StudentListTeaExplainManager();
        }
        return instance;
    }

    private StudentListTeaExplainManager() {
    }

    public void setiStudentListTeaExplainManagerInterface(IStudentListTeaExplainManagerInterface explainInterface) {
        mInterface = explainInterface;
    }

    public IStudentListTeaExplainManagerInterface getiStudentListTeaExplainManagerInterface() {
        return mInterface;
    }

    /**
     * Implemented by the explain side. Callers reach these actions only through the instance held
     * above, after it has been set.
     */
    public interface IStudentListTeaExplainManagerInterface {
        void teaHangUpExplain();

        void addTeaExplainListener(OnTutorTeaExplainListener teaExplainListener);

        void teaStartConversation(int stuId, String stuName);

        void teaClear();
    }
}
