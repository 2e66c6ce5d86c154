/*
 * Holds the logged-in student's id, read once when the class loads, and the dynamic-code login
 * flag.
 */
package com.xh.app;

import com.xh.common.base.XHApplication;

/**
 * 登录学生的基本信息，取自平台登录的用户（应用进程内不变，换用户时平台会退出应用）
 */
public class UserStuBasicInfoBean {

    public static String mUserId = XHApplication.getXHUserId();
    /** 动态码（自助）登录；平台的用户信息里没有这种登录 */
    public static boolean mDynamicCodeLogin = false;
}
