/*
 * A singleton flag that the sign-in page sets through doSign; signing stays false until it is
 * first set.
 */
package com.xh.business_module.sign;

/**
 * 签到页面是否正在显示（签到页面打开时 doSign(true)，关闭时 doSign(false)）
 */
public class SignStatusHelper {
    private static final SignStatusHelper instance = new SignStatusHelper();
    private boolean signing;

    public static SignStatusHelper getInstance() {
        return instance;
    }

    public void doSign(boolean signing) {
        this.signing = signing;
    }
}
