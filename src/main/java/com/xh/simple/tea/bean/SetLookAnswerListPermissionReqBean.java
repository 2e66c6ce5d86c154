/*
 * Request body for switching whether students may see classmates' answer lists. It carries a
 * nonce, a signature and the permission entries, all set once through the constructor.
 */
package com.xh.simple.tea.bean;

import java.util.List;

/**
 * 设置学生能否查看同学答案列表：带签名的权限列表
 */
public class SetLookAnswerListPermissionReqBean {
    private long nonce;
    private String sign;
    private List<AuthoritiesBean> authorities;

    public SetLookAnswerListPermissionReqBean(long nonce, String sign, List<AuthoritiesBean> authorities) {
        this.nonce = nonce;
        this.sign = sign;
        this.authorities = authorities;
    }

    /**
     * type 权限类型(8 查看同学答案)，code 0 开启 1 关闭，userId 操作的老师
     */
    public static class AuthoritiesBean {
        private int type;
        private int code;
        private int userId;

        public AuthoritiesBean(int type, int code, int userId) {
            this.type = type;
            this.code = code;
            this.userId = userId;
        }

        @Override
        public String toString() {
            // Only the entries have a toString, so logging the outer bean prints its default
            // identity.
            return "AuthoritiesBean{type=" + type + ", code=" + code + ", userId=" + userId + '}';
        }
    }
}
