/*
 * Carries the tip text, whether the student entered or left, and the user id; it exposes no
 * getters.
 */
package com.xh.business_module.bean;

/**
 * 学生进入/退出课堂时给老师的提示（消息 3030）
 */
public class ClassTipBean {

    private String content;
    private boolean enter;
    private int userId;

    public ClassTipBean(String content, boolean enter, int userId) {
        this.content = content;
        this.enter = enter;
        this.userId = userId;
    }
}
