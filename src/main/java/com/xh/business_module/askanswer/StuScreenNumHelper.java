/*
 * Keeps the latest answer count, as the string it arrived in, on one shared instance; each
 * doChangedScreenNum overwrites the previous value.
 */
package com.xh.business_module.askanswer;

/**
 * 答题器实时作答数量（技术端发来），同步页面收到后更新
 */
public class StuScreenNumHelper {
    private static final StuScreenNumHelper instance = new StuScreenNumHelper();
    private String screenNum;

    public static StuScreenNumHelper getInstance() {
        return instance;
    }

    public void doChangedScreenNum(String screenNum) {
        this.screenNum = screenNum;
    }
}
