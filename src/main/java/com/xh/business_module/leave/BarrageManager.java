/*
 * A process-wide switch that records whether the barrage is on.
 */
package com.xh.business_module.leave;

/**
 * 同步页面上的弹幕（学生留言）：进入同步页面时开启，退出时移除
 */
public class BarrageManager {
    private static final BarrageManager instance = new BarrageManager();
    /**
     * True from init until remove. Repeated calls just set the same value again.
     */
    private boolean showing;

    public static BarrageManager getInstance() {
        return instance;
    }

    public void init() {
        showing = true;
    }

    public void remove() {
        showing = false;
    }
}
