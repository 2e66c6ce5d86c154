/*
 * Fetches a user's permission values with one GET request. For each requested type the server
 * returned, it reports the server's value together with the value the caller needs for that type.
 * Server errors and request failures both go to onFail.
 */
package com.xh.authority;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.List;

/**
 * 查询用户的功能权限：服务器按权限类型给出值，逐个回调给调用者（带上该类型开通所需的值）
 */
public class AuthorityPermissionTask {

    private static final String TAG = "AuthorityPermissionTask";

    public interface OnAuthorityPermissionListener {
        void onSuccess(int key, int value, int needValue);

        void onFail(int code, String msg);
    }

    static class AuthorityResBean {
        int code;
        String msg;
        List<Authority> data;
    }

    static class Authority {
        int type;
        int value;
    }

    /**
     * @param permissions 每行 {类型, 开通所需的值, ...}；服务器没有给出的类型不回调
     */
    public static void queryPermission(String url, final int[][] permissions, int userId, final OnAuthorityPermissionListener listener) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<AuthorityResBean>() {
            @Override
            public void successCallBack(AuthorityResBean response) {
                if (response.code != 200 || response.data == null) {
                    listener.onFail(response.code, response.msg);
                    return;
                }
                // userId is only used in this log line; the request itself sends no parameters.
                HLog.d(TAG, "queryPermission: userId=" + userId + " " + response.data.size() + " types");
                // Callbacks follow the order of permissions. A type missing from the reply gets no
                // call, and a type listed twice is reported twice. Each row needs at least two
                // entries: with {{3, 1}} and a reply of type 3 with value 0, onSuccess(3, 0, 1) is
                // called.
                for (int[] permission : permissions) {
                    for (Authority authority : response.data) {
                        if (authority.type == permission[0]) {
                            listener.onSuccess(authority.type, authority.value, permission[1]);
                        }
                    }
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }
}
