/*
 * Immutable filter choice: the three values are fixed in the constructor and only read back
 * through getters, so a changed filter means building a new item.
 */
package com.xh.responsebean;

/**
 * 首页筛选项：code 为科目等筛选值，type 为筛选类别，content 为显示文字。
 * 以 json 列表随课堂列表请求发送。
 */
public class FilterItem {

    private int code;
    private int type;
    private String content;

    public FilterItem(int code, int type, String content) {
        this.code = code;
        this.type = type;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
