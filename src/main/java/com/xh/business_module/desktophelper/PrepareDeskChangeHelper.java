/*
 * Singleton that, on a desktop change, broadcasts prepare_existence_syn with an empty payload so
 * open prepare-lesson tools stop syncing and close.
 */
package com.xh.business_module.desktophelper;

import com.xh.common.util.ContextMessage;

/**
 * 桌面切换时通知打开中的备课工具结束同步并关闭（prepare_existence_syn）。
 */
public class PrepareDeskChangeHelper {

    private static final PrepareDeskChangeHelper instance = new PrepareDeskChangeHelper();

    public static PrepareDeskChangeHelper getInstance() {
        return instance;
    }

    public void doChange() {
        ContextMessage.sendMsg("prepare_existence_syn", "");
    }
}
