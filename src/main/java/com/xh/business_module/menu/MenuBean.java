/*
 * An immutable menu entry that holds only its text.
 */
package com.xh.business_module.menu;

/**
 * 菜单的一项：显示文字
 */
public class MenuBean {
    private final String text;

    public MenuBean(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
