/*
 * Permission list from the classroom authority query; each entry pairs a type with a code.
 */
package com.xh.simple.stu.bean;

import java.util.List;

/**
 * 课堂权限：type 权限类型(1 拍照，24 点赞)，code 1 为有权限
 */
public class AuthorityDTO {
    private List<AuthoritiesBean> authorities;

    public List<AuthoritiesBean> getAuthorities() {
        return authorities;
    }

    /**
     * Has getters but no setters.
     */
    public static class AuthoritiesBean {
        private int type;
        private int code;

        public int getType() {
            return type;
        }

        public int getCode() {
            return code;
        }
    }
}
