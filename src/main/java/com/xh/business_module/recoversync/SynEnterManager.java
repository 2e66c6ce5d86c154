/*
 * Names the three routes by which the sign-in page is entered.
 */
package com.xh.business_module.recoversync;

/**
 * 进入同步（签到）页面的方式
 */
public class SynEnterManager {

    public enum EnterSignType {
        /** 系统自动开启签到 */
        SYSTEM_START_SIGN,
        /** 收到老师的签到消息 */
        SOCKET_SIGN,
        /** 进入课堂时恢复进行中的签到 */
        RECOVER_SIGN
    }
}
