package com.xh.leaveingmsg.stu.manager;

/**
 * description: 学生留言管理类. Whether the student may leave the teacher a message now (in a sync
 * video) and whether the message panel is up.
 */
public class StuSendLeavingMsgManager {
    private static volatile StuSendLeavingMsgManager instance;
    private boolean isInit;
    private boolean isLeaveSyn;
    private boolean isShowLayout;

    public static StuSendLeavingMsgManager getInstance() {
        if (instance == null) {
            synchronized (StuSendLeavingMsgManager.class) {
                if (instance == null) {
                    instance = new StuSendLeavingMsgManager();
                }
            }
        }
        return instance;
    }

    private StuSendLeavingMsgManager() {
    }

    public void init() {
        isInit = true;
    }

    /**
     * Leaving the sync also takes the panel down, because a message may only be left in a sync
     * video.
     */
    public void setLeaveSynState(boolean state) {
        isLeaveSyn = state;
        if (!state) {
            hideLayout();
        }
    }

    public void hideLayout() {
        isShowLayout = false;
    }

    /**
     * Returns to the state of a new instance: not initialised, out of sync, panel hidden.
     */
    public void clear() {
        isInit = false;
        isLeaveSyn = false;
        hideLayout();
    }
}
