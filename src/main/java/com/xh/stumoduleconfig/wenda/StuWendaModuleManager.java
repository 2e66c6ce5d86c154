package com.xh.stumoduleconfig.wenda;

/**
 * 学生端问答模块相关功能的单例管理类。The sync screens' Q&A hooks (screenshots, handwriting layer)
 * are set by each Stu*ModuleManager itself; the Q&A manager needs nothing started per sync, so
 * init has nothing to do, like the other student modules' init.
 */
public class StuWendaModuleManager {

    /**
     * volatile lets the double-checked creation publish a fully built instance to other threads.
     */
    private static volatile StuWendaModuleManager instance;

    private StuWendaModuleManager() {
    }

    public static StuWendaModuleManager getInstance() {
        if (instance == null) {
            synchronized (StuWendaModuleManager.class) {
                if (instance == null) {
                    instance = new StuWendaModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing. The arguments are accepted so it can be called for every sync.
     */
    public void init(int courseId, int courseType) {
    }
}
