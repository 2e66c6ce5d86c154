package com.xh.quickhandwrite.tea.manager;

/**
 * Whether the teacher's screen size goes out with the quick write, which also keeps its screenshots.
 */
public class QuickWriteTeaSendHelper {
    /**
     * One static flag for the whole process. It is false until something sets it.
     */
    public static boolean isSendWidthAndHeight;
}
