package com.xh.moduleconfig.studentlist;

import com.xh.business_module.arouter.IStudentListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The student list module's listeners: the modules that follow the teacher's student list panel
 * register here (the panel itself is not in this app, so none is told anything yet).
 */
public class StudentListModuleManager {
    private static final StudentListModuleManager instance = new StudentListModuleManager();
    private final List<IStudentListListener> listeners = new ArrayList<>();

    public static StudentListModuleManager getInstance() {
        return instance;
    }

    public void addOnStudentListListener(IStudentListListener listener) {
        // The list is not synchronized, so registration must stay on one thread; a listener
        // already present is not added twice.
        if (!listeners.contains(listener)) listeners.add(listener);
    }
}
