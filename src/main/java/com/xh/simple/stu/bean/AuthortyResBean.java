/*
 * Response of the classroom permission query: a status code, with the permission list in data.
 */
package com.xh.simple.stu.bean;

/**
 * 查询课堂权限的返回
 */
public class AuthortyResBean {
    private int code;
    private String msg;
    private AuthorityDTO data;

    public int getCode() {
        return code;
    }

    public AuthorityDTO getData() {
        return data;
    }
}
