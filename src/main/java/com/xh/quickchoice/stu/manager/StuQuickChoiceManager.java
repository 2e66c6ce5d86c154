package com.xh.quickchoice.stu.manager;

/**
 * description: 学生端快选管理类. Holds the sync screen a quick choice would be answered on (its
 * two ints: size, or course and its type); the quick choice's own screens are not in this app.
 */
public class StuQuickChoiceManager {
    private static volatile StuQuickChoiceManager instance;
    /**
     * first and second are 0 until init. init stores them as given, with no check.
     */
    private int first;
    private int second;

    public static StuQuickChoiceManager getInstance() {
        if (instance == null) {
            synchronized (StuQuickChoiceManager.class) {
                if (instance == null) {
                    instance = new StuQuickChoiceManager();
                }
            }
        }
        return instance;
    }

    private StuQuickChoiceManager() {
    }

    public void init(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
